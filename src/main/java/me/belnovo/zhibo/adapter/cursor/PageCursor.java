/*
 * Tracks a page index and a per-page stride; getOffset returns index times stride, so index 3 with
 * stride 20 gives 60, and reset() goes back to page 0, clears ready and returns this for chaining.
 */
package me.belnovo.zhibo.adapter.cursor;

/**
 * 页面数据游标
 */
public class PageCursor {
    private int index;//样本索引
    /**
     * Starts at -1, so until setStride is called getOffset returns -index, for example -2 at index
     * 2.
     */
    private int stride = -1;//每页数的数量
    private int limit = -1;
    private boolean ready;//准备好了

    public PageCursor() {
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isReady() {
        return ready;
    }

    public final int getOffset() {
        return index * stride;
    }

    public final void setStride(int stride) {
        this.stride = stride;
    }

    public final int getNextIndex() {
        return index + 1;
    }

    public PageCursor reset() {
        index = 0;
        ready = false;
        return this;
    }
}
