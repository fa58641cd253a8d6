package com.sy277.app.base.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ui.fragment.SupportFragment;

/**
 * One kind of row of a list: its layout, its view holder and how an item is bound to it. A list's
 * adapter makes the rows with {@link #onCreateViewHolder} and binds them with
 * {@link #bindViewHolder}; the page showing the list hands itself over with {@link #setFragment}.
 */
public abstract class AbsItemHolder<T, VH extends AbsHolder> {

    protected final Context mContext;
    protected SupportFragment _mFragment;

    public AbsItemHolder(Context context) {
        mContext = context;
    }

    public void setFragment(SupportFragment fragment) {
        _mFragment = fragment;
    }

    public abstract int getLayoutResId();

    public abstract VH createViewHolder(View view);

    protected abstract void onBindViewHolder(VH holder, T data);

    public VH onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutResId(), parent, false));
    }

    public void bindViewHolder(VH holder, T data) {
        onBindViewHolder(holder, data);
    }

    protected String getS(int resId) {
        return mContext.getString(resId);
    }
}
