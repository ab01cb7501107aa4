/*
 * Contract for turning a video URL string into a JSONObject.
 */
package me.belnovo.zhibo.plugin;

import org.json.JSONObject;

public interface UrlParser {
    JSONObject parse(String videoUrl);
}
