package android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the data binding runtime's ViewDataBinding (the data binding runtime is not served
 * here), with the members that the app's generated-style bindings call. The app's bindings hold no
 * expressions, so binding runs at once instead of on the next frame.
 */
public abstract class ViewDataBinding {
    /**
     * Bindings are found through this weak map keyed by root view, where the library stores each
     * binding in a keyed tag on the root.
     */
    private static final Map<View, ViewDataBinding> bindings = new WeakHashMap<>();

    private final View root;
    private ViewDataBinding containingBinding;

    /**
     * The component and localFieldCount are dropped, where the library's constructor keeps the
     * component and sets up that many field observers.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    /**
     * The layouts included under a binding: for each parent slot, the slots that their bindings
     * take and their layout ids.
     */
    public static class IncludedLayouts {
        final int[][] indexes;
        final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        /**
         * The layout names are ignored: includes are matched by layout id alone, so two includes
         * of one layout both fill the first slot found, where the library matches each by its
         * tag's name and index.
         */
        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }

    /**
     * Collects the views of a layout: slot 0 is the root, each view whose id viewsWithIds lists
     * takes that slot, and each included layout's root is bound through the mapper into its slot.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        collect(bindingComponent, root, bindings, includes, viewsWithIds);
        return bindings;
    }

    private static void collect(DataBindingComponent bindingComponent, View view, Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        if (viewsWithIds != null && view.getId() != View.NO_ID && viewsWithIds.get(view.getId()) > 0) {
            bindings[viewsWithIds.get(view.getId())] = view;
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            Object tag = child.getTag();
            int layoutId = includes != null && tag instanceof String ? DataBindingUtil.layoutIdOf((String) tag) : 0;
            int slot = layoutId == 0 ? -1 : includedSlot(includes, layoutId);
            if (slot >= 0) {
                bindings[slot] = DataBindingUtil.bind(bindingComponent, child, layoutId);
            } else {
                collect(bindingComponent, child, bindings, includes, viewsWithIds);
            }
        }
    }

    private static int includedSlot(IncludedLayouts includes, int layoutId) {
        for (int i = 0; i < includes.layoutIds.length; i++) {
            for (int k = 0; includes.layoutIds[i] != null && k < includes.layoutIds[i].length; k++) {
                if (includes.layoutIds[i][k] == layoutId) {
                    return includes.indexes[i][k];
                }
            }
        }
        return -1;
    }

    static ViewDataBinding bindingOf(View root) {
        return bindings.get(root);
    }

    /** Marks root as bound by this binding. */
    protected void setRootTag(View root) {
        bindings.put(root, this);
    }

    /** Keeps an included binding, which asks this one to rebind. */
    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.containingBinding = this;
        }
    }

    /** Runs an included binding's pending bindings. */
    protected void executeBindingsOn(ViewDataBinding included) {
        if (included != null && included.hasPendingBindings()) {
            included.executeBindings();
        }
    }

    /** Rebinds: through the containing binding where there is one. */
    protected void requestRebind() {
        if (containingBinding != null) {
            containingBinding.requestRebind();
        } else if (hasPendingBindings()) {
            executeBindings();
        }
    }

    public View getRoot() {
        return root;
    }

    /** Marks every binding as changed. */
    public abstract void invalidateAll();

    /** Whether any binding has changed since the last rebind. */
    public abstract boolean hasPendingBindings();

    /** Applies the changed bindings. */
    protected abstract void executeBindings();
}
