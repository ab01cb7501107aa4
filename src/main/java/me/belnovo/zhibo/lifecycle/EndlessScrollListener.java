/*
 * Asks for the next page of a ListView when the user stops scrolling at the end. onScroll records
 * the latest positions, and onScrollStateChanged checks them once scrolling goes idle.
 */
package me.belnovo.zhibo.lifecycle;

import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class EndlessScrollListener implements AbsListView.OnScrollListener {
    LoadMoreCallback callback;
    private int firstVisibleItem;
    private int totalItemCount;
    private int visibleItemCount;

    public interface LoadMoreCallback {
        boolean isEnd();

        boolean isLoading();

        void onLoadMore(ListView listView, ListAdapter listAdapter);
    }

    public EndlessScrollListener(LoadMoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.totalItemCount = totalItemCount;
        this.visibleItemCount = visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // Scrolling stopped at the bottom of the list: ask for the next page
                if (this.firstVisibleItem + this.visibleItemCount == this.totalItemCount && !this.callback.isLoading() && !this.callback.isEnd()) {
                    ListAdapter listAdapter = view.getAdapter();
                    // A list with headers or footers wraps its adapter, so the inner adapter is
                    // passed to onLoadMore. The view is cast to ListView, so the listener must be
                    // set on one.
                    if (listAdapter instanceof HeaderViewListAdapter) {
                        listAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
                    }
                    this.callback.onLoadMore((ListView) view, listAdapter);
                }
            default:
        }
    }
}
