package me.belnovo.zhibo.utils

import android.content.Context

/**
 * Shortcuts for building a PreferenceDelegate; the overload without a Context uses
 * AppContext.getContext().
 */
object PreferenceFactory {
    fun <T> createPreference(context:Context,name:String, defaultValue: T)=PreferenceDelegate(context,name,defaultValue)
    fun <T> createPreference(name: String, defaultValue: T)=PreferenceDelegate(AppContext.getContext(),name,defaultValue)
}
