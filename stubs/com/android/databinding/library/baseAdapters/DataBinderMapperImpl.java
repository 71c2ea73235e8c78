package com.android.databinding.library.baseAdapters;

import android.databinding.ViewDataBinding;
import android.databinding.c;
import android.databinding.d;
import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the data binding library's base adapters mapper (the data binding runtime is not
 * served here). That library has no layouts of its own, so it maps none.
 */
public class DataBinderMapperImpl extends c {
    @Override
    public ViewDataBinding a(d component, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding a(d component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int a(String tag) {
        return 0;
    }

    @Override
    public List<c> a() {
        return Collections.emptyList();
    }
}
