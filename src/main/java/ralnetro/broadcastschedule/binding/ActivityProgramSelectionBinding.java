package ralnetro.broadcastschedule.binding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import ralnetro.broadcastschedule.R;

/**
 * Binds the program selection screen, a CoordinatorLayout with a toolbar, a NestedScrollView and a
 * program LinearLayout. It observes no values, so invalidation and binding passes only set and
 * clear one dirty bit.
 */
public class ActivityProgramSelectionBinding extends ActivityProgramSelectionBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // The toolbar id here is toolbar2; the three views take slots 1 to 3 and slot 0 is the
        // root.
        viewsWithIds.put(R.id.toolbar2, 1);
        viewsWithIds.put(R.id.nestedscrollview, 2);
        viewsWithIds.put(R.id.program_layout, 3);
    }

    private final CoordinatorLayout rootLayout;
    /**
     * -1 sets every bit, so hasPendingBindings() reports pending changes even before
     * invalidateAll() has run.
     */
    private long dirtyFlags = -1L;

    public ActivityProgramSelectionBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Four slots, one more than the other screens, because three views have ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }

    private ActivityProgramSelectionBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, and the views are passed as scroll view, program layout, toolbar,
        // which is the order ActivityProgramSelectionBaseBinding expects rather than the slot
        // order.
        super(bindingComponent, root, 0, (NestedScrollView) bindings[2], (LinearLayout) bindings[3], (Toolbar) bindings[1]);
        rootLayout = (CoordinatorLayout) bindings[0];
        // Removes the layout tag and then has setRootTag record this binding on the root.
        rootLayout.setTag(null);
        setRootTag(root);
        // Puts the binding in the dirty state and asks for the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Flag 1 is the single bit used; hasPendingBindings stays true until executeBindings
            // clears it, and requestRebind runs outside the lock.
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
            // Clearing under the same lock as the read keeps a concurrent invalidateAll from being
            // missed.
            this.dirtyFlags = 0L;
        }
    }
}
