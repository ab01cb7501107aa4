/*
 * Sets the chooser's scrolling flag on every scroll state change. The flag is false only at
 * SCROLL_STATE_IDLE and true while touch scrolling or flinging.
 */
package me.belnovo.zhibo.view

import android.widget.AbsListView

/**
 * Keeps the chooser's scrolling flag: true while the list moves.
 */
class ScrollListener(private val parent: ScrollChooserView) : AbsListView.OnScrollListener {
    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
        parent.scrolling = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
    }

    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
    }
}
