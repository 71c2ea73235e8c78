/*
 * Collects the main content views and hands them to ContentMainBaseBinding. The static
 * viewsWithIds table maps each of seven view ids to a slot, and mapBindings fills an eight-slot
 * array from the root. The private constructor casts slots 1 to 7 for the superclass, keeps slot 0
 * as the LinearLayout root, then clears the root tag and marks everything dirty. dirtyFlags is
 * shared by invalidateAll, hasPendingBindings and executeBindings under the instance lock, and
 * subclasses inherit all of this unchanged.
 */
package ralnetro.broadcastschedule.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alamkanak.weekview.WeekView;
import com.google.android.gms.ads.AdView;

import ralnetro.broadcastschedule.R;

/**
 * Binding of layout/content_main, chosen by DataBinderMapperImpl from the root's tag.
 */
public class WeekViewBinding extends ContentMainBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // Slot 0 is the root, 1 is ad_view, 2 is content_layout, 3 is title_view, 4 is
        // header_layout, 5 is previous_button, 6 is next_button, 7 is week_view, so the
        // array passed below has size 8.
        viewsWithIds.put(R.id.ad_view, 1);
        viewsWithIds.put(R.id.content_layout, 2);
        viewsWithIds.put(R.id.title_view, 3);
        viewsWithIds.put(R.id.header_layout, 4);
        viewsWithIds.put(R.id.previous_button, 5);
        viewsWithIds.put(R.id.next_button, 6);
        viewsWithIds.put(R.id.week_view, 7);
    }

    private final LinearLayout rootLayout;
    /**
     * -1 sets every bit, so hasPendingBindings() reports pending changes even before
     * invalidateAll() has run.
     */
    private long dirtyFlags = -1L;

    public WeekViewBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 8 is one more than the highest slot, 7, in viewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }

    private WeekViewBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 to 7 go to the superclass in table order, and each view must have its cast type
        // or this throws ClassCastException.
        super(bindingComponent, root, 0, (AdView) bindings[1], (LinearLayout) bindings[2], (TextView) bindings[3], (RelativeLayout) bindings[4], (ImageButton) bindings[5], (ImageButton) bindings[6], (WeekView) bindings[7]);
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
