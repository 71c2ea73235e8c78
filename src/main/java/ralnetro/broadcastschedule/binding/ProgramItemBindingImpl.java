/*
 * Collects an alarm list row's views and hands them to ProgramItemBinding. The static viewsWithIds
 * table maps each view id to a slot, and mapBindings fills a five-slot array from the root. The
 * private constructor casts slots 1 to 4 into the base fields, keeps slot 0 as the LinearLayout
 * root, then clears the root tag and marks everything dirty. dirtyFlags is shared by
 * invalidateAll, hasPendingBindings and executeBindings under the instance lock.
 */
package ralnetro.broadcastschedule.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ralnetro.broadcastschedule.R;

/**
 * Binding of list_alarm, chosen by DataBinderMapperImpl from the root's tag.
 */
public class ProgramItemBindingImpl extends ProgramItemBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // Slot 0 is the root, 1 is program_text_view, 2 is date_text_view, 3 is
        // alarm_date_text_view, 4 is delete_button, so the array passed below has size
        // 5.
        viewsWithIds.put(R.id.program_text_view, 1);
        viewsWithIds.put(R.id.date_text_view, 2);
        viewsWithIds.put(R.id.alarm_date_text_view, 3);
        viewsWithIds.put(R.id.delete_button, 4);
    }

    private final LinearLayout rootLayout;
    /**
     * -1 sets every bit, so hasPendingBindings() reports pending changes even before
     * invalidateAll() has run.
     */
    private long dirtyFlags = -1L;

    public ProgramItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 5 must be one more than the highest slot in viewsWithIds, so that slot 4 has
        // room.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    private ProgramItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A layout view whose type differs from its cast, such as a delete_button that is not a
        // Button, throws ClassCastException here.
        super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (Button) bindings[4]);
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
