package android.databinding;

import android.view.View;

import java.util.List;

/**
 * Stand-in for the data binding runtime's mapper from layouts to binding classes (the data binding
 * runtime is not served here).
 */
public abstract class DataBinderMapper {
    /** The binding of a layout whose root is view, or null when the layout is not mapped here. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId);

    /** The layout id of a root view's tag, or 0. */
    public abstract int getLayoutId(String tag);

    /** The mappers of the libraries this one depends on. */
    public abstract List<DataBinderMapper> collectDependencies();
}
