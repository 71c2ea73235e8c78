/*
 * Abstract holder of the four named views of the search dialog, exposed as public fields. The
 * subclass collects the views and passes them to the constructor, which forwards localFieldCount
 * to ViewDataBinding.
 */
package ralnetro.broadcastschedule.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SearchView;

/**
 * The public final view fields are set once from the subclass constructor's collected views and
 * are never reassigned.
 */
public abstract class SearchLayoutBinding extends ViewDataBinding {
    public final LinearLayout container;
    public final SearchView searchView;
    public final Button closeButton;
    public final RecyclerView recyclerView;

    protected SearchLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, LinearLayout container, SearchView searchView, Button closeButton, RecyclerView recyclerView) {
        // The fields are assigned after super returns, and the four view parameters must arrive in
        // the subclass's slot order.
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.searchView = searchView;
        this.closeButton = closeButton;
        this.recyclerView = recyclerView;
    }
}
