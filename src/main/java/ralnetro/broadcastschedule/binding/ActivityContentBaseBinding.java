/*
 * Abstract base that exposes a content screen's content LinearLayout and toolbar; subclasses
 * locate the views and pass them in, and it keeps them as public final fields.
 */
package ralnetro.broadcastschedule.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

public abstract class ActivityContentBaseBinding extends ViewDataBinding {
    public final LinearLayout contentLayout;
    public final Toolbar toolbar;

    protected ActivityContentBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, LinearLayout contentLayout, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.contentLayout = contentLayout;
        this.toolbar = toolbar;
    }
}
