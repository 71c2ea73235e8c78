/*
 * Binds a layout whose root is a single Switch and which has no other collected views. mapBindings
 * fills one slot with the root; the constructor caches it, clears its tag, then marks everything
 * dirty. invalidateAll, hasPendingBindings and executeBindings share dirtyFlags under the instance
 * lock. invalidateAll sets it and requests a rebind, and executeBindings takes and zeroes it, so
 * hasPendingBindings is false until the next invalidateAll.
 */
package ralnetro.broadcastschedule.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Switch;

/**
 * Binding of menu_item_alarm, chosen by DataBinderMapperImpl from the root's tag.
 */
public class ActionBarSwitchBindingImpl extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;

    private final Switch rootLayout;
    /**
     * -1 sets every bit, so hasPendingBindings() reports pending changes even before
     * invalidateAll() has run.
     */
    private long dirtyFlags = -1L;

    public ActionBarSwitchBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
    }

    private ActionBarSwitchBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // A root that is not a Switch fails here with ClassCastException.
        rootLayout = (Switch) bindings[0];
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
        // Reading and clearing under one lock keeps an invalidateAll from another thread from
        // being lost between the two steps.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }
}
