/*
 * Abstract base that exposes the settings screen's toolbar and settings LinearLayout as public
 * final fields, set once from the views a subclass locates in the layout.
 */
package ralnetro.broadcastschedule.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

public abstract class ActivitySettingBaseBinding extends ViewDataBinding {
    public final LinearLayout settingLayout;
    public final Toolbar toolbar;

    protected ActivitySettingBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, LinearLayout settingLayout, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.settingLayout = settingLayout;
        this.toolbar = toolbar;
    }
}
