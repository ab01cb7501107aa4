/*
 * Adapts a list of beans to an Android list view, building each row in three steps: createView
 * makes the view, createHolder makes a holder that getView stores as the view's tag, and bindView
 * fills it with the bean at that position. Recycled views skip the first two steps and reuse the
 * tagged holder. The three steps go to an ItemDelegate when one is set and otherwise return null
 * or do nothing, so subclasses override them. insertAll, addAll and reset notify observers, but
 * clearItems does not. The lazily created inflater also supplies the context and resources.
 */
package me.belnovo.zhibo.adapter.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BeanListAdapter<Bean, Holder> extends BaseAdapter implements ItemDelegate<Bean, Holder> {
    private LayoutInflater inflater;
    private ItemDelegate<Bean, Holder> delegate;
    /**
     * Held by reference, not copied; getItems hands out this same list, and changes made through
     * it reach views only after notifyDataSetChanged.
     */
    private List<Bean> items;

    public BeanListAdapter() {
        this(new ArrayList<Bean>());
    }

    public BeanListAdapter(List<Bean> items) {
        this.items = items;
    }

    public final View inflate(int layoutId, ViewGroup container) {
        return inflate(layoutId, container, false);
    }

    public final View inflate(int layoutId, ViewGroup container, boolean attachToParent) {
        // Created once from the first container's context and reused for every later inflate.
        if (inflater == null) {
            inflater = LayoutInflater.from(container.getContext());
        }
        return inflater.inflate(layoutId, container, attachToParent);
    }

    @Override
    public View createView(ViewGroup container, int index) {
        return delegate != null ? delegate.createView(container, index) : null;
    }

    public Holder getHolder(View view) {
        return (Holder) view.getTag();
    }

    @Override
    public Holder createHolder(ViewGroup container, View itemView, int position) {
        return delegate != null ? delegate.createHolder(container, itemView, position) : null;
    }

    /**
     * Throws IndexOutOfBoundsException, as List.addAll does, if index is negative or past the
     * size; a null collection is ignored and nothing is notified.
     */
    public void insertAll(int index, Collection<? extends Bean> beans) {
        if (beans != null) {
            items.addAll(index, beans);
            notifyDataSetChanged();
        }
    }

    public void initInflater(Context context) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    public void onHolderCreated(View view, Holder holder, int position) {
    }

    @Override
    public void bindView(ViewGroup container, View itemView, Bean data, Holder holder, int position) {
        if (delegate != null) {
            delegate.bindView(container, itemView, data, holder, position);
        }
    }

    public void addAll(Collection<? extends Bean> beans) {
        if (beans != null) {
            items.addAll(beans);
            notifyDataSetChanged();
        }
    }

    public void addAll(Bean[] beans) {
        if (beans != null) {
            for (Bean bean : beans) {
                items.add(bean);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Ids are positions (see getItemId), so this is a positional lookup that gives null outside
     * the list.
     */
    public final Bean getItemById(long id) {
        return getBean((int) id);
    }

    public void replaceAll(Collection<? extends Bean> newBeans) {
        // Skipped when given the backing list itself, since clearing it first would also empty the
        // source and leave nothing to add. The notification comes from addAll, not from
        // clearItems.
        if (newBeans != items) {
            clearItems();
            addAll(newBeans);
        }
    }

    public final Bean getBean(int position) {
        return (Bean) getItem(position);
    }

    public final int getColor(int resId) {
        return getResources().getColor(resId);
    }

    /**
     * Throws until inflate or initInflater has set an inflater; getContext, getResources and
     * getColor depend on this.
     */
    public final LayoutInflater getInflater() {
        if (inflater == null) {
            throw new IllegalAccessError("createView中调用inflate方法创建布局之后才可以调用");
        }
        return inflater;
    }

    public List<Bean> getItems() {
        return items;
    }

    public final void clearItems() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null rather than throwing, so getBean returns null for them
        // too.
        return position < 0 || position >= items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        Holder holder;
        // For a new row the holder is stored as the view's tag so a recycled view can recover it,
        // and onHolderCreated runs once per created view.
        if (convertView == null) {
            // The view type becomes createView's index; it is BaseAdapter's default of 0 for every
            // position unless getItemViewType is overridden.
            itemView = createView(parent, getItemViewType(position));
            holder = createHolder(parent, itemView, position);
            itemView.setTag(holder);
            onHolderCreated(itemView, holder, position);
        } else {
            itemView = convertView;
            holder = (Holder) itemView.getTag();
        }
        // Runs for new and recycled views alike, so bindView must set every field it shows.
        bindView(parent, itemView, getBean(position), holder, position);
        return itemView;
    }

    public final void reset() {
        clearItems();
        notifyDataSetChanged();
    }

    public final Context getContext() {
        return getInflater().getContext();
    }

    public final Resources getResources() {
        return getContext().getResources();
    }
}
