package me.belnovo.zhibo.utils.b;

/**
 * StatusBarConfig is a static class that works as a configuration for {@link me.belnovo.zhibo.utils.b.StatusBarUtils}.
 */
public class StatusBarConfig {
    /**
     *  Flag that enables the feature. True is enabled, false is disabled.
     */
    static boolean enabled = false;
}
