package fr.velnerel.kotlintools.ext

import android.support.annotation.StringRes
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment

/**
 * Shows the text on the fragment's view and returns the snackbar, or null while there is no view.
 */
fun Fragment.snackbar(text: String, duration: Int): Snackbar? =
    view?.let { Snackbar.make(it, text, duration).apply { show() } }

fun Fragment.snackbar(@StringRes text: Int, duration: Int): Snackbar? = snackbar(getString(text), duration)
