/*
 * One callback serves both refresh and load-more, told apart by the flag.
 */
package me.belnovo.zhibo.view.refreshview;

/**
 * A list asks for a refresh; loadMore when it reached its end.
 */
public interface OnRefreshListener {
    void onRefresh(boolean loadMore);
}
