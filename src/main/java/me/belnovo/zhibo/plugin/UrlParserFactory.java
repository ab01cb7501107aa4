/*
 * Plugin entry point that builds a UrlParser from an Android Context.
 */
package me.belnovo.zhibo.plugin;

import android.content.Context;

public interface UrlParserFactory {
    UrlParser create(Context context);
}
