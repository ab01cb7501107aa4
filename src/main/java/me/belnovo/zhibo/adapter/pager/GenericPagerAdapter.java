/*
 * Pages views made by a pluggable ItemRenderer, keeping each created view in a SparseArray keyed
 * by position until the pager destroys that page. instantiateItem reuses the cached view or
 * creates one, binds it together with the previously instantiated position, adds it to the
 * container and returns the view itself as the page key. With no items list set, getCount falls
 * back to the count field, which starts at 0 and is never assigned here.
 */
package me.belnovo.zhibo.adapter.pager;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GenericPagerAdapter<T> extends PagerAdapter {

    private List<T> items;
    private SparseArray<View> viewCache = new SparseArray<>();
    ItemRenderer<T> itemRenderer;
    private int count;
    /**
     * Position from the previous instantiateItem call, -1 before the first one; handed to bindView
     * as lastPosition. Going from page 2 to page 3 binds position 3 with lastPosition 2.
     */
    private int lastPosition = -1;

    /**
     * Returns null when no list is set; with a list, an out-of-range position throws, which is why
     * instantiateItem checks getCount first.
     */
    private T getItem(int position) {
        return items != null ? items.get(position) : null;

    }

    @Override
    public int getCount() {
        return items != null ? items.size() : count;
    }

    public View createView(ViewGroup parent, T data, int position) {
        return itemRenderer != null ? itemRenderer.createView(parent, data, position) : null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached view is bound again on each instantiation, so the renderer's bindView must
        // tolerate being called repeatedly on the same view.
        View view = viewCache.get(position);
        T item = (position < getCount() ? getItem(position) : null);
        if (view == null) {
            view = createView(container, item, position);
            viewCache.put(position, view);
        }
        bindView(container, view, item, position, lastPosition);
        lastPosition=position;
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the cached view for the position rather than the object argument, then forgets
        // it so the next visit creates a fresh view.
        container.removeView(viewCache.get(position));
        viewCache.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void bindView(ViewGroup parent, View view, T data, int position, int lastPosition) {
        if (itemRenderer != null)
            itemRenderer.bindView(parent, view, data, position, lastPosition);
    }

    /**
     * Stores the list by reference and does not call notifyDataSetChanged.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public interface ItemRenderer<T> {
        View createView(ViewGroup parent, T data, int position);

        void bindView(ViewGroup parent, View view, T data, int position, int lastPosition);

    }

}
