/*
 * Base adapter whose rows use a single layout from getLayoutId and a plain ViewHolder. Subclasses
 * override getLayoutId and bindView, and getView calls the holder's onBound after each bind.
 */
package me.belnovo.zhibo.adapter.base;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewHolderAdapter<Bean> extends BeanListAdapter<Bean, ViewHolder> {
    @Override
    public View createView(ViewGroup container, int index) {
        // A layout id of -1, the default, means no layout, and null is returned.
        return -1 != getLayoutId() ? inflate(getLayoutId(), container) : null;
    }

    @Override
    public ViewHolder createHolder(ViewGroup container, View itemView, int position) {
        return newHolder(container, itemView, position);
    }

    @Override
    public void onHolderCreated(View itemView, ViewHolder holder, int position) {
    }

    @Override
    public void bindView(ViewGroup container, View itemView, Bean data, ViewHolder holder, int position) {
    }

    public int getLayoutId() {
        return -1;
    }

    public ViewHolder newHolder(ViewGroup container, View itemView, int position) {
        return new ViewHolder(itemView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base getView has already created or reused the view and run bindView, so onBound
        // sees bound data.
        View itemView = super.getView(position, convertView, parent);
        ViewHolder holder = getHolder(itemView);
        if (holder != null) {
            holder.onBound();
        }
        return itemView;
    }
}
