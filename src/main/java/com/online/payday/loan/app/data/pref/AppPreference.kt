/*
 * Wraps one private SharedPreferences file with typed setter and getter pairs for strings,
 * booleans and ints. Setters commit with apply, which writes to disk in the background. Getters
 * return null, false or 0 when the key is absent.
 */
package com.online.payday.loan.app.data.pref

import android.content.Context
import android.content.SharedPreferences

class AppPreference(context: Context) {

    private val PREFS_FILENAME = "org.dating.online.nearme.preference"
    /**
     * MODE_PRIVATE limits the file to this app's own user ID.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)

    fun setString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    fun getString(key: String): String? {
        return prefs.getString(key, null)
    }

    fun setBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String): Boolean {
        return prefs.getBoolean(key, false)
    }

    fun setInteger(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    fun getInteger(key: String): Int {
        return prefs.getInt(key, 0)
    }
}
