/*
 * Asks ImageUtils for its image loader once and discards the result.
 */
package me.belnovo.zhibo.utils;

/**
 * One-off start-up of the app's subsystems once AppContext holds the application.
 */
public class AppInitializer {

    public static void init() {
        ImageUtils.getImageLoader();
    }
}
