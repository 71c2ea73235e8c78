/*
 * Binds the channel sort screen, a CoordinatorLayout root with a toolbar and a RecyclerView.
 * Because no variables are bound, invalidating only sets a flag and schedules a pass, and the pass
 * clears that flag again.
 */
package ralnetro.broadcastschedule.binding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

import ralnetro.broadcastschedule.R;

public class ActivityChannelSortBinding extends ChannelSortBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // This layout's toolbar has the id toolbar2; it goes in slot 1, the recycler view in slot
        // 2, and slot 0 holds the root.
        viewsWithIds.put(R.id.toolbar2, 1);
        viewsWithIds.put(R.id.recycler_view, 2);
    }

    private final CoordinatorLayout rootLayout;
    /**
     * -1 sets every bit, so hasPendingBindings() reports pending changes even before
     * invalidateAll() has run.
     */
    private long dirtyFlags = -1L;

    public ActivityChannelSortBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The slot count 3 must cover the highest index used in viewsWithIds plus the root slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    private ActivityChannelSortBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, and the recycler view is passed before the toolbar to match
        // ChannelSortBaseBinding's parameter order.
        super(bindingComponent, root, 0, (RecyclerView) bindings[2], (Toolbar) bindings[1]);
        rootLayout = (CoordinatorLayout) bindings[0];
        // Clears the layout tag on the root, after which setRootTag attaches this binding to the
        // root view.
        rootLayout.setTag(null);
        setRootTag(root);
        // Leaves the binding dirty with a pass requested, so the first pass happens without the
        // caller asking for it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Flag 1 is the only bit this binding uses; requestRebind is called outside the lock.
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
            // The flags are read and cleared together under the lock, so an invalidation arriving
            // later is not lost.
            this.dirtyFlags = 0L;
        }
    }
}
