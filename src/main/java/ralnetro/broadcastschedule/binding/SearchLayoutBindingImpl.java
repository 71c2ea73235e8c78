/*
 * Collects the search dialog's views and hands them to SearchLayoutBinding. The static
 * viewsWithIds table maps each view id to a slot, and mapBindings fills a five-slot array from the
 * root. The private constructor casts slots 1 to 4 into the base fields, keeps slot 0 as the
 * LinearLayout root, then clears the root tag and marks everything dirty. dirtyFlags is shared by
 * invalidateAll, hasPendingBindings and executeBindings under the instance lock.
 */
package ralnetro.broadcastschedule.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SearchView;

import ralnetro.broadcastschedule.R;

/**
 * Binding of fragment_search_dialog, chosen by DataBinderMapperImpl from the root's tag.
 */
public class SearchLayoutBindingImpl extends SearchLayoutBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // Slot 0 is the root, 1 is container, 2 is search_view, 3 is close_button, 4 is
        // recycler_view, so the array passed below has size 5.
        viewsWithIds.put(R.id.container, 1);
        viewsWithIds.put(R.id.search_view, 2);
        viewsWithIds.put(R.id.close_button, 3);
        viewsWithIds.put(R.id.recycler_view, 4);
    }

    private final LinearLayout rootLayout;
    /**
     * -1 sets every bit, so hasPendingBindings() reports pending changes even before
     * invalidateAll() has run.
     */
    private long dirtyFlags = -1L;

    public SearchLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 5 must be one more than the highest slot in viewsWithIds, so that slot 4 has
        // room.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    private SearchLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A layout view whose type differs from its cast, for example a recycler_view that is not
        // a RecyclerView, throws ClassCastException here.
        super(bindingComponent, root, 0, (LinearLayout) bindings[1], (SearchView) bindings[2], (Button) bindings[3], (RecyclerView) bindings[4]);
        rootLayout = (LinearLayout) bindings[0];
        // DataBinderMapperImpl matched this root's tag to choose this class. The tag is cleared
        // only after the views have been collected.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
            // Reading and clearing under one lock keeps a concurrent invalidateAll from being lost
            // between the two steps.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }
}
