/*
 * An immutable event carrying a single episode index that is fixed at construction.
 */
package me.belnovo.zhibo.bean.event;

/**
 * The player switched to the episode at index.
 */
public class SwitchEpiEvent {
    public final int index;

    public SwitchEpiEvent(int index) {
        this.index = index;
    }
}
