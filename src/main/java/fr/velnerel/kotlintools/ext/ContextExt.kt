/*
 * Context helpers for API level checks, unit conversion, compat resource lookup, locale-aware
 * formatting of second-based timestamps, app version text and typed access to the default shared
 * preferences. The date helpers convert seconds with toMillis before formatting them with the
 * user's date and time settings, and the preference setters write with apply.
 */
package fr.velnerel.kotlintools.ext

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.preference.PreferenceManager
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v7.content.res.AppCompatResources
import android.text.format.DateFormat
import android.util.TypedValue

fun isVersionMoreOrEqual(versionRequired: Int): Boolean {
    return (Build.VERSION.SDK_INT >= versionRequired)
}

/**
 * Converts value from unit type (dp by default) to pixels with this context's display metrics; for
 * example, 8 dp at density 2.0 gives 16.0.
 */
fun Context.dip(value: Float, type: Int = TypedValue.COMPLEX_UNIT_DIP): Float {
    return TypedValue.applyDimension(type, value, resources.displayMetrics)
}

fun Context.getDrawableCompat(@DrawableRes resId: Int): Drawable? {
    return AppCompatResources.getDrawable(this, resId)
}

@Suppress("DEPRECATION")
fun Context.getColorCompat(@ColorRes resId: Int): Int {
    return ContextCompat.getColor(this, resId)
}

fun Context.getDateStringFromTimeInSeconds(timeInSeconds: Long): String {
    // Short date form in the user's locale.
    return DateFormat.getDateFormat(this).format(timeInSeconds.toMillis())
}

fun Context.getTextDateStringFromTimeInSeconds(timeInSeconds: Long): String {
    // Medium date form, which spells out the month.
    return DateFormat.getMediumDateFormat(this).format(timeInSeconds.toMillis())
}

fun Context.getTimeFromTimeInSeconds(timeInSeconds: Long): String {
    // Time of day, following the device's 12 or 24 hour setting.
    return DateFormat.getTimeFormat(this).format(timeInSeconds.toMillis())
}

val Context.appVersion: String
    get() {
        try {
            val packageInfo = packageManager?.getPackageInfo(applicationContext?.packageName, 0)
            packageInfo?.let {
                // Produces text such as "1.2 (12)", built from the version name and the version
                // code.
                return String.format("%s (%d)", it.versionName, it.versionCode)
            }
        } catch (e: PackageManager.NameNotFoundException) { // Unused
        }
        // Reached when there is no package info or the lookup throws.
        return ""
    }

/**
 * Preferences are the app's default shared preferences.
 */
@Suppress("DEPRECATION")
private val Context.preferences
    get() = PreferenceManager.getDefaultSharedPreferences(this)

/**
 * The elvis operator keeps the result non-null if the stored value comes back null.
 */
fun Context.getStringPreference(key: String, defaultValue: String = ""): String =
    preferences.getString(key, defaultValue) ?: defaultValue

fun Context.setStringPreference(key: String, value: String) {
    // apply updates the in-memory preferences at once and writes to disk in the background.
    preferences.edit().putString(key, value).apply()
}

fun Context.getLongPreference(key: String, defaultValue: Long = 0L): Long = preferences.getLong(key, defaultValue)

fun Context.setLongPreference(key: String, value: Long) {
    preferences.edit().putLong(key, value).apply()
}
