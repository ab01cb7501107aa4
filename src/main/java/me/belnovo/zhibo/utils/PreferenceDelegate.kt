/*
 * Property delegate backed by a single key in the SharedPreferences file named "default". A read
 * returns the stored value, or the default given at construction when nothing is stored. A write
 * goes through an editor that is applied asynchronously. The runtime type of the value selects
 * which typed getter or putter is used, so only Long, String, Int, Boolean and Float work.
 */
package me.belnovo.zhibo.utils

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PreferenceDelegate<T>(val context: Context, private val name: String, private val value: T) : ReadWriteProperty<Any?, T> {
    /**
     * The preferences file is opened lazily on first access, not at construction.
     */
    private val prefsLazy = lazy { context.getSharedPreferences("default", Context.MODE_PRIVATE) }

    val prefs: SharedPreferences
        get() = prefsLazy.value

    private fun <T> readPref(key: String, defaultValue: T): T {
        val preferences = prefs
        val res: Any? = with(preferences) {
            // A null default is read as a String with a null fallback. The String branch asserts
            // the stored value is non-null.
            val res: Any? = when (defaultValue) {
                null -> preferences.getString(key, null)
                is Long -> getLong(key, defaultValue)
                is String -> getString(key, defaultValue)!!
                is Int -> getInt(key, defaultValue)
                is Boolean -> getBoolean(key, defaultValue)
                is Float -> getFloat(key, defaultValue)
                else -> throw IllegalArgumentException("This type can be saved into Preferences")
            }
            res
        }
        return res as T
    }

    private fun <T> writePref(key: String, newValue: T) {
        // The first apply is Kotlin's scope function; the trailing apply() commits the editor
        // asynchronously.
        prefs.edit().apply {
            when (newValue) {
                is Long -> putLong(key, newValue)
                is String -> putString(key, newValue)
                is Int -> putInt(key, newValue)
                is Boolean -> putBoolean(key, newValue)
                is Float -> putFloat(key, newValue)
                else -> throw IllegalArgumentException("This type can be saved into Preferences")
            }
        }.apply()
    }


    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val r = readPref(name, value)
        Logger2.log("read from sharepreference:$name,$r")
        return r
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, newValue: T) {
        Logger2.log("put into sharepreference:$name,$newValue")
        writePref(name, newValue)
    }

    /**
     * Works only when the default is a Boolean; any other type fails the cast.
     */
    fun isEnabled(): Boolean {
        return prefs.getBoolean(name, value as Boolean)
    }
}
