package ralnetro.broadcastschedule.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;

public abstract class ActivityMainBaseBinding extends ViewDataBinding {
    public final ContentMainBaseBinding contentMain;

    public final Toolbar toolbar;

    /**
     * contentMain is the binding of the included content_main layout. It is passed to
     * setContainedBinding() as soon as it is assigned.
     */
    protected ActivityMainBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, ContentMainBaseBinding contentMain, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.contentMain = contentMain;
        setContainedBinding(this.contentMain);
        this.toolbar = toolbar;
    }
}
