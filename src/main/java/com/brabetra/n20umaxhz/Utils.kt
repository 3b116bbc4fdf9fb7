/*
 * Reads and writes the phone's refresh-rate settings through Android's settings provider, for the
 * screen and the tiles to share. The generic helpers wrap ContentResolver insert and delete and
 * the Settings getters, and catch every exception, so a caller gets either no change or an empty
 * string. setRefreshRate and getRefreshRate build on them for peak_refresh_rate, and getSmoothMode
 * reads the mode from Settings.Secure.
 */
package com.brabetra.n20umaxhz

import android.content.ContentValues
import android.content.Context
import android.provider.Settings
import android.widget.Toast

/**
 * Lives in Settings.Secure, while the two keys below live in Settings.System.
 */
private const val REFRESH_RATE_MODE = "refresh_rate_mode"

private const val PEAK_REFRESH_RATE = "peak_refresh_rate"
private const val MIN_REFRESH_RATE = "min_refresh_rate"
private const val MIN_REFRESH_HERTZ = "48.0"


/**
 * Writes through the Settings.System provider. A failure shows a toast and is logged, never
 * thrown.
 */
fun setConfig(context: Context, key: String, value: String) {
    val r = context.contentResolver
    try {
        // Sized for exactly the name and value columns put next.
        val values = ContentValues(2)
        values.put(Settings.System.NAME, key)
        values.put(Settings.System.VALUE, value)
        r.insert(Settings.System.CONTENT_URI, values)
    } catch (e: Exception) {
        Toast.makeText(context, "Failed to setConfig", Toast.LENGTH_SHORT)
            .show()
        e.printStackTrace()
    }
}

fun deleteConfig(context: Context, key: String) {
    val r = context.contentResolver
    try {
        // The key is passed as a selection argument, not joined into the clause.
        val where = Settings.System.NAME + " = ?"
        val whereArgs: Array<String?> = arrayOf(key)
        r.delete(Settings.System.CONTENT_URI, where, whereArgs)
    } catch (e: Exception) {
        Toast.makeText(context, "Unexpected Error", Toast.LENGTH_SHORT)
            .show()
        e.printStackTrace()
    }
}

/**
 * A missing key makes getString return null, and assigning that to a non-null String throws. The
 * caller then gets "".
 */
fun getConfig(context: Context, key: String): String {
    val r = context.contentResolver
    var result = ""
    try {
        result = Settings.System.getString(r, key)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result
}

/**
 * Same empty-string fallback as getConfig, read from Settings.Secure instead.
 */
fun getConfigSecure(context: Context, key: String): String {
    val r = context.contentResolver
    var result = ""
    try {
        result = Settings.Secure.getString(r, key)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result
}


/**
 * The minimum entry is deleted before the peak is written, so each change leaves only
 * peak_refresh_rate set.
 */
fun setRefreshRate(context: Context, rate: RefreshRate){
    deleteConfig(context, MIN_REFRESH_RATE)
    // Stores the enum's refreshRateValue text unchanged, so getRefreshRate returns exactly that
    // string.
    setConfig(context, PEAK_REFRESH_RATE, rate.refreshRateValue)
}

fun getRefreshRate(context: Context): String{
    // Yields "" both when the key is unset and when the read fails, so callers cannot tell those
    // cases apart.
    return getConfig(context, PEAK_REFRESH_RATE)
}

/**
 * Callers treat "1" as the only mode in which the rate may be changed.
 */
fun getSmoothMode(context: Context): String{
    return getConfigSecure(context, REFRESH_RATE_MODE)
}
