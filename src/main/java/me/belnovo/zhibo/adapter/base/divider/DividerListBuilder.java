/*
 * Fills a LinearLayout with an item view for each ListAdapter item, with a divider before the
 * first item, between items and after the last. The children alternate divider, item, divider, so
 * item i sits at child 2i+1 and its dividers at 2i and 2i+2. An observer registered on the adapter
 * calls rebuild on each change. Rebuild appends views for new items, hides views left over when
 * the data shrinks, rebinds existing views and reattaches click listeners.
 */
package me.belnovo.zhibo.adapter.base.divider;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import me.belnovo.zhibo.adapter.base.BeanListAdapter;

public class DividerListBuilder {
    ViewGroup container;
    ListAdapter adapter;
    DataObserver observer;
    ItemClickListener listener;
    /**
     * Fully transparent by default; dividerSize is in pixels, since layout params take pixels.
     */
    int dividerColor = Color.parseColor("#00000000");
    int dividerSize = 1;
    boolean hideLeading;
    boolean hideTrailing;

    public DividerListBuilder() {
        this.observer = new DataObserver();
    }

    public DividerListBuilder(ViewGroup container, ListAdapter adapter, ItemClickListener listener) {
        this();
        setContainer(container).setAdapter(adapter).setListener(listener).refresh();
    }

    // children are laid out as: divider, item, divider, item, ..., divider
    public View getDividerView(int position) {
        return container.getChildAt(position * 2);
    }

    protected View createDivider(ViewGroup container, int dividerColor, int dividerSize) {
        // The container must be a LinearLayout; its orientation decides whether the divider's size
        // sets its width or its height.
        LinearLayout layout = (LinearLayout) container;
        View divider = new View(layout.getContext());
        divider.setBackgroundColor(dividerColor);
        if (layout.getOrientation() == LinearLayout.HORIZONTAL) {
            divider.setLayoutParams(new ViewGroup.LayoutParams(dividerSize, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerSize));
        }
        return divider;
    }

    public DividerListBuilder setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    public DividerListBuilder setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(this.observer);
        return this;
    }

    public DividerListBuilder setListener(final ItemClickListener listener) {
        this.listener = listener;
        // Listeners are attached here only when a view already exists for every adapter item;
        // otherwise rebuild attaches them later.
        if (isReady()) {
            int size = getItemCount();
            for (int i = 0; i < size; i++) {
                final int position = i;
                getItemView(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter must be a BeanListAdapter because it is cast on each click;
                        // the position is fixed when the listener is attached.
                        listener.onItemClick((ViewGroup) v.getParent(), v, position, (BeanListAdapter) adapter);
                    }
                });
            }
        }
        return this;
    }

    public boolean isReady() {
        // True only when the container holds exactly one item view per adapter item.
        return adapter != null && container != null && adapter.getCount() == getItemCount();
    }

    public View getItemView(int position) {
        return container.getChildAt(position * 2 + 1);
    }

    void rebuild() {
        int itemCount = getItemCount();
        int count = adapter.getCount();
        // Number of item views to append; it is zero or negative when the data did not grow, and
        // then none are added.
        int adpCount = count - itemCount;
        // 带分隔线创建item
        if (count > 0 && itemCount == 0) {
            // create divider first;
            View divider = createDivider(container, dividerColor, dividerSize);
            container.addView(divider);
            if (hideLeading) {
                divider.setVisibility(View.GONE);
            }
        } else if (count > 0 && !hideLeading) {
            // The leading divider may have been hidden while the data was empty.
            container.getChildAt(0).setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < adpCount; i++) {
            // create item;
            container.addView(adapter.getView(itemCount + i, null, container));
            // create divider which may be set to gone later separately
            View divider = createDivider(container, dividerColor, dividerSize);
            container.addView(divider);
            // Only the divider after the last new item can be the trailing one.
            if (i == adpCount - 1 && hideTrailing) {
                divider.setVisibility(View.GONE);
            }
        }
        // Example: with 2 item views (5 children) and an empty adapter, child 0 is hidden here and
        // the loop below hides children 1 to 4.
        if (itemCount > 0 && count == 0) {
            // hide the top divider
            View v = container.getChildAt(0);
            v.setVisibility(View.GONE);
        }
        // Views are never removed; surplus ones are hidden. Example: with 3 item views and 1 bean,
        // item child 1 and divider child 2 are shown and children 3 to 6 are hidden.
        for (int i = 0; i < itemCount; i++) {
            if (i < count) {
                // show the item and the divider below it, unless it is a hidden trailing one
                getItemView(i).setVisibility(View.VISIBLE);
                getDividerView(i + 1).setVisibility(i == count - 1 && hideTrailing ? View.GONE : View.VISIBLE);
            } else {
                // hide the item which has no data to bind and the divider below it
                getItemView(i).setVisibility(View.GONE);
                getDividerView(i + 1).setVisibility(View.GONE);
            }
        }

        // Existing views are passed as convertView so the adapter rebinds them to the current
        // data; appended views were already bound when they were created.
        for (int i = 0; i < itemCount && i < count; i++) {
            // rebind the item views that existed before;
            View v = getItemView(i);
            adapter.getView(i, v, container);
        }

        // Reattached to every item view after each rebuild, hidden ones included.
        if (listener != null) {
            int size = getItemCount();
            for (int i = 0; i < size; i++) {
                final int position = i;
                getItemView(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick((ViewGroup) v.getParent(), v, position, (BeanListAdapter) adapter);
                    }
                });
            }
        }
    }

    public int getItemCount() {
        // An empty container has no items; otherwise n items take 2n+1 children, so 7 children
        // give 3 items.
        return container.getChildCount() == 0 ? 0 : (container.getChildCount() - 1) / 2;
    }

    public void refresh() {
        rebuild();
    }

    public interface ItemClickListener {
        void onItemClick(ViewGroup container, View itemView, int position, BeanListAdapter adapter);
    }

    /**
     * A change and an invalidation both rebuild the container.
     */
    class DataObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onInvalidated() {
            refresh();
        }
    }
}
