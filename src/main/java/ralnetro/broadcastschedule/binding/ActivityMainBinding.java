/*
 * Binds the main screen, a CoordinatorLayout with a toolbar and an included content_main layout
 * whose own binding becomes contentMain. invalidateAll, hasPendingBindings and executeBindings
 * each handle this binding's flag first and then reach through to that child binding.
 */
package ralnetro.broadcastschedule.binding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

import ralnetro.broadcastschedule.R;

public class ActivityMainBinding extends ActivityMainBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;

    static {
        // content_main is included at binding index 1 under the root view
        includes = new ViewDataBinding.IncludedLayouts(3);
        // Index 0 places the include directly under the root view, slot 1 receives the child
        // binding, and the resource id tells mapBindings which layout's binding to create.
        includes.setIncludes(0, new String[]{"content_main"},
                new int[]{1},
                new int[]{R.layout.content_main});
        viewsWithIds = new SparseIntArray();
        // The toolbar takes slot 2, after the include's slot.
        viewsWithIds.put(R.id.toolbar, 2);
    }

    private final CoordinatorLayout rootLayout;
    /**
     * Starts with every bit set so pending bindings are reported before the constructor's
     * invalidateAll runs.
     */
    private long dirtyFlags = -1L;

    public ActivityMainBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    private ActivityMainBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Unlike the other screens this passes one local field, and bindings[1] holds the child
        // binding rather than a view.
        super(bindingComponent, root, 1, (ContentMainBaseBinding) bindings[1], (Toolbar) bindings[2]);
        rootLayout = (CoordinatorLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flag value is 2 here, not 1. The included binding is invalidated as well, and
            // hasPendingBindings() also asks it for pending changes.
            dirtyFlags = 2L;
        }
        // Invalidating the child here lets one call refresh both bindings.
        contentMain.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                // The child is queried after this lock is released, so this binding's lock is not
                // held while the child takes its own.
                return true;
            }
        }

        // Returns true when only the child has work, even if this binding's flags are clear.
        if (contentMain.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;

        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // executeBindingsOn runs the child's pass as part of this one, so content_main is
        // refreshed each time the main binding executes.
        executeBindingsOn(contentMain);
    }
}
