/*
 * Reuses the WeekViewBinding constructor unchanged, so the same id-to-slot table and view casts
 * apply to this layout.
 */
package ralnetro.broadcastschedule.binding;

import android.view.View;

/**
 * Binding of layout-land/content_main, which holds the same views as layout/content_main.
 */
public class DayWeekViewBinding extends WeekViewBinding {
    public DayWeekViewBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
