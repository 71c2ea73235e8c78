/*
 * Binds the alarm screen, a LinearLayout root holding a toolbar and a RecyclerView. It observes no
 * variables, so its binding pass does nothing beyond clearing the dirty flag.
 */
package ralnetro.broadcastschedule.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import ralnetro.broadcastschedule.R;

public class ActivityAlarmBinding extends AlarmBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;

    static {
        // Maps each view id to its slot in the array mapBindings returns; slot 0 is taken by the
        // root, so the ids start at 1.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.toolbar, 1);
        viewsWithIds.put(R.id.recycler_view, 2);
    }

    private final LinearLayout rootLayout;
    /**
     * -1 sets every bit, so hasPendingBindings() reports pending changes even before
     * invalidateAll() has run.
     */
    private long dirtyFlags = -1L;

    public ActivityAlarmBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Three slots are requested: the root, the toolbar and the recycler view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    private ActivityAlarmBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields because no observable values are watched; the slots are passed in the
        // superclass's order, recycler view before toolbar.
        super(bindingComponent, root, 0, (RecyclerView) bindings[2], (Toolbar) bindings[1]);
        rootLayout = (LinearLayout) bindings[0];
        // The layout tag has already served DataBinderMapperImpl, and setRootTag then records this
        // binding on the root view.
        rootLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The value 1 keeps hasPendingBindings true until executeBindings resets it;
            // requestRebind runs after the lock is released.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }

            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Resetting to 0 under the lock is what makes hasPendingBindings report false after a
            // pass.
            this.dirtyFlags = 0L;
        }
    }
}
