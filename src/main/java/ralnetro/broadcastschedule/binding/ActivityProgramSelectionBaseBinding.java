/*
 * Abstract base that exposes the program selection screen's toolbar, scroll view and program
 * LinearLayout as public final fields, assigned once from the views a subclass finds in the
 * inflated layout.
 */
package ralnetro.broadcastschedule.binding;

import android.databinding.ViewDataBinding;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

public abstract class ActivityProgramSelectionBaseBinding extends ViewDataBinding {
    public final NestedScrollView nestedScrollView;
    public final LinearLayout programLayout;
    public final Toolbar toolbar;

    protected ActivityProgramSelectionBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, NestedScrollView nestedScrollView, LinearLayout programLayout, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.nestedScrollView = nestedScrollView;
        this.programLayout = programLayout;
        this.toolbar = toolbar;
    }
}
