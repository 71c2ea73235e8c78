/*
 * RecyclerView adapter over a list of items, where a subclass only inflates a data binding and
 * fills it from one item. onCreateViewHolder wraps each inflated binding in a holder whose bind
 * calls bindItemView, and onBindViewHolder hands that holder the item at its position.
 */
package ralnetro.broadcastschedule.common;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public abstract class BindingListAdapter<ITEM, BINDING extends ViewDataBinding> extends RecyclerView.Adapter {

    private final Object lock = new Object();
    /**
     * Held by reference, not copied, so changes the caller makes to the list appear here without
     * any notify call.
     */
    private List<ITEM> items;

    public BindingListAdapter(List<ITEM> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newBindingViewHolder(parent, viewType);
    }

    protected abstract void bindItemView(BINDING binding, ITEM item);

    protected abstract BINDING inflateBinding(ViewGroup parent);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolderAt((BindingViewHolder)holder, position);
    }

    public void bindViewHolderAt(BindingViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when an item before it is removed.
        return position;
    }

    public ITEM getItem(int position) {
        return items.get(position);
    }

    public int indexOfItem(ITEM item) {
        return items.indexOf(item);
    }

    public void removeItem(ITEM item) {
        int indexOfItem;

        synchronized (lock) {
            indexOfItem = indexOfItem(item);
            items.remove(item);
        }

        // Uses the index found before removal and runs outside the lock; the lock guards only this
        // method, not reads such as getItem.
        notifyItemRemoved(indexOfItem);
    }

    public BindingViewHolder newBindingViewHolder(ViewGroup parent, int viewType) {
        BINDING binding = inflateBinding(parent);

        return new BindingViewHolder<BINDING, ITEM>(binding) {
            @Override
            public void bind(ITEM item) {
                bindItemView(binding, item);
            }
        };
    }
}
