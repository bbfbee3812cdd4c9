/*
 * Helpers for Activities: launch an activity or service by type with optional extras, hide the
 * soft keyboard, install a fragment once, and read display metrics. Each launcher builds an
 * explicit Intent from the application context and the reified class, copies the bundle's extras
 * only when it is not null, and hands the Intent to the matching platform call.
 */
package fr.velnerel.kotlintools.ext

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager

inline fun <reified T : Activity> Activity.startActivity(bundle: Bundle? = null) {
    val intent = Intent(applicationContext, T::class.java)
    bundle?.let {
        intent.putExtras(it)
    }
    startActivity(intent)
}

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, bundle: Bundle? = null) {
    val intent = Intent(applicationContext, T::class.java)
    bundle?.let {
        intent.putExtras(it)
    }
    startActivityForResult(intent, requestCode)
}

inline fun <reified T : Service> Activity.startService(bundle: Bundle? = null) {
    val intent = Intent(applicationContext, T::class.java)
    bundle?.let {
        intent.putExtras(it)
    }
    startService(intent)
}

fun Activity.isLollipopOrMore(): Boolean {
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
}

fun Activity.hideKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Falls back to a new View when nothing has focus, so a token is still requested instead of
    // reading a null focus.
    imm.hideSoftInputFromWindow((currentFocus ?: View(this)).windowToken, 0)
}

fun AppCompatActivity.replaceFragment(containerId: Int, fragmentToReplace: Fragment?) {
    // Acts only when the container is empty, so repeated calls leave an already installed fragment
    // in place.
    if (supportFragmentManager.findFragmentById(containerId) == null) {
        // The activity's launch extras become the fragment's arguments.
        fragmentToReplace?.arguments = intent?.extras
        supportFragmentManager.beginTransaction().replace(containerId, fragmentToReplace).commit()
    }
}

val AppCompatActivity.displayMetrics: DisplayMetrics
    get() {
        // A new DisplayMetrics is filled from the default display on each access; nothing is
        // cached.
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics
    }
