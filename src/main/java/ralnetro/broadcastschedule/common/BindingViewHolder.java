/*
 * Base RecyclerView holder that keeps a data binding, uses the binding's root view as the item
 * view, and leaves filling it from one item to bind.
 */
package ralnetro.broadcastschedule.common;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

public abstract class BindingViewHolder<BINDING extends ViewDataBinding, ITEM> extends RecyclerView.ViewHolder {

    protected BINDING binding;

    public BindingViewHolder(BINDING binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public abstract void bind(ITEM item);
}
