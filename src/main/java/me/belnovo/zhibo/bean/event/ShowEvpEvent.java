/*
 * An immutable event carrying a single flag that is fixed when the event is built.
 */
package me.belnovo.zhibo.bean.event;

/**
 * Shows or hides the episodes tab.
 */
public class ShowEvpEvent {
    public final boolean show;

    public ShowEvpEvent(boolean show) {
        this.show = show;
    }
}
