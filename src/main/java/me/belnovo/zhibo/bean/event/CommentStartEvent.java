/*
 * Immutable one-flag event, where the public final field needs no getter.
 */
package me.belnovo.zhibo.bean.event;

/**
 * Starts (true) or stops (false) the comment polling.
 */
public class CommentStartEvent {
    public final boolean start;

    public CommentStartEvent(boolean start) {
        this.start = start;
    }
}
