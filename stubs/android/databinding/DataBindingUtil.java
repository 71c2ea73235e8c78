package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the data binding runtime's DataBindingUtil (the data binding runtime is not served
 * here). It finds a layout's binding class through the app's DataBinderMapperImpl, by the root
 * view's tag, and then through the mappers that one depends on.
 */
public class DataBindingUtil {
    private static final DataBinderMapper mapper = new ralnetro.broadcastschedule.DataBinderMapperImpl();

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return bind(null, content.getChildAt(content.getChildCount() - 1), layoutId);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        return bind(null, attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view, layoutId);
    }

    public static <T extends ViewDataBinding> T bind(View root) {
        T binding = (T) ViewDataBinding.bindingOf(root);
        if (binding != null) {
            return binding;
        }
        Object tag = root.getTag();
        int layoutId = tag instanceof String ? layoutIdOf((String) tag) : 0;
        if (layoutId == 0) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
        }
        return bind(null, root, layoutId);
    }

    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        ViewDataBinding binding = mapper.getDataBinder(component, root, layoutId);
        // Only the app mapper and the mappers it lists directly are asked, and the first match
        // wins; the library's merged mapper also follows the dependencies of those dependencies.
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            if (binding == null) {
                binding = dependency.getDataBinder(component, root, layoutId);
            }
        }
        return (T) binding;
    }

    static int layoutIdOf(String tag) {
        int layoutId = mapper.getLayoutId(tag);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            if (layoutId == 0) {
                layoutId = dependency.getLayoutId(tag);
            }
        }
        return layoutId;
    }
}
