/*
 * Gives the hardware-decode size threshold as a fixed 1280, the same on every device.
 */
package me.belnovo.zhibo.utils;

/**
 * Device facts of the player.
 */
public class DeviceUtil {

    /**
     * The video size in pixels from which the player decodes in hardware in Auto mode.
     */
    public static int hardDecodeThreshold() {
        return 1280;
    }
}
