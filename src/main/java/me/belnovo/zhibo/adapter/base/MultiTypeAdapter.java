/*
 * Picks a registered ItemDelegate for each row by view type instead of using its own create and
 * bind steps. Delegates are numbered in the order they are added, starting at 0, and that number
 * is the view type. getView looks up the delegate for the row's type and has it create, tag and
 * bind the view.
 */
package me.belnovo.zhibo.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 多种类型Adapter。
 */
public class MultiTypeAdapter<Bean, Holder> extends BeanListAdapter<Bean, Holder> {
    /**
     * Keys run consecutively from 0 because addDelegate uses the current size as the key.
     */
    private SparseArray<ItemDelegate<Bean, Holder>> delegates;

    public MultiTypeAdapter() {
        delegates = new SparseArray<ItemDelegate<Bean, Holder>>();
    }

    @Override
    public View createView(ViewGroup container, int index) {
        // getView below asks the chosen delegate instead of this method, and does the same for
        // createHolder and bindView.
        return null;
    }

    @Override
    public final void bindView(ViewGroup container, View itemView, Bean data, Holder holder, int position) {
    }

    public final void addDelegate(ItemDelegate<Bean, Holder> delegate) {
        // The first delegate gets type 0 and the second type 1, matching getViewTypeCount.
        delegates.put(delegates.size(), delegate);
    }

    @Override
    public Holder createHolder(ViewGroup container, View itemView, int index) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns BaseAdapter's default of 0, so every row uses the first delegate unless a
        // subclass maps positions to other types.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        Holder holder;
        // Delegates inflate on their own, but getInflater and getContext still need an inflater,
        // so one is created from the parent.
        initInflater(parent.getContext());
        int itemType = getItemViewType(position);
        ItemDelegate<Bean, Holder> delegate = delegates.get(itemType);
        if (convertView == null) {
            // A recycled view is bound by the delegate for the current row's type; the list view
            // hands back only views of the same type.
            view = delegate.createView(parent, getItemViewType(position));
            holder = delegate.createHolder(parent, view, position);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }
        delegate.bindView(parent, view, getBean(position), holder, position);
        return view;
    }

    @Override
    public final int getViewTypeCount() {
        return delegates.size();
    }
}
