/*
 * Maps an origin URL string to a video URL string.
 */
package me.belnovo.zhibo.plugin;

public interface VideoSectionUrlParser {
    String getVideoUrl(String originUrl);
}
