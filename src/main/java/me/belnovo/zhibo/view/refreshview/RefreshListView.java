/*
 * Watches the scroll state and calls the listener with loadMore true each time scrolling stops
 * with the last row visible.
 */
package me.belnovo.zhibo.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks its listener for more when scrolled to its last row.
 */
public class RefreshListView extends ListView {
    private OnRefreshListener listener;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked only when scrolling settles, so one fling past the end gives one call. A
                // list shorter than the screen still calls after any gesture ends. An empty list
                // also passes, since the last visible position of -1 equals getCount() - 1.
                if (scrollState == SCROLL_STATE_IDLE && listener != null
                        && getLastVisiblePosition() >= getCount() - 1) {
                    listener.onRefresh(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }
}
