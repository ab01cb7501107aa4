/*
 * Delegate that inflates one layout for every item, wraps it in a ViewHolder and binds data
 * through the onBindItem hook, after which the holder's onBound runs. Subclasses name the layout
 * by overriding getLayoutId and fill rows in onBindItem. They may also override newHolder to
 * supply a ViewHolder subclass.
 */
package me.belnovo.zhibo.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LayoutItemDelegate<Bean> implements ItemDelegate<Bean, ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Default returned by getLayoutId; subclasses override that method to name a real layout.
     */
    private int layoutId = -1;

    public LayoutItemDelegate() {
    }

    public int getLayoutId() {
        return layoutId;
    }

    public final View inflate(int layoutId, ViewGroup container) {
        return inflate(layoutId, container, false);
    }

    public final View inflate(int layoutId, ViewGroup container, boolean attachToParent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(container.getContext());
        }
        return inflater.inflate(layoutId, container, attachToParent);
    }

    @Override
    public View createView(ViewGroup container, int index) {
        // The index argument is ignored: every item gets the same layout, inflated without
        // attaching it to the container.
        return inflate(getLayoutId(), container);
    }

    @Override
    public void bindView(ViewGroup container, View itemView, Bean data, ViewHolder holder, int position) {
        bindItem(container, itemView, data, holder, position);
    }

    public void onBindItem(ViewGroup container, View itemView, Bean data, ViewHolder holder, int position) {
    }

    @Override
    public ViewHolder createHolder(ViewGroup container, View itemView, int position) {
        return newHolder(container, itemView, position);
    }

    public ViewHolder newHolder(ViewGroup container, View itemView, int position) {
        return new ViewHolder(itemView);
    }

    public final void bindItem(ViewGroup container, View itemView, Bean data, ViewHolder holder, int position) {
        // onBound runs after the subclass has filled the holder, so it sees the bound state.
        onBindItem(container, itemView, data, holder, position);
        if (holder != null) {
            holder.onBound();
        }
    }
}
