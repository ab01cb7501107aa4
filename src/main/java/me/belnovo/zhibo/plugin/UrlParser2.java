/*
 * Parses a video URL into a JSONObject using a given ViewGroup container.
 */
package me.belnovo.zhibo.plugin;

import android.view.ViewGroup;

import org.json.JSONObject;

public interface UrlParser2 {
    JSONObject parse(String videoUrl, ViewGroup container);
}
