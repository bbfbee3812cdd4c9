/*
 * Triggers a button's click programmatically, but only when it is enabled.
 */
package fr.velnerel.kotlintools.ext

import android.widget.Button

fun Button.performClickIfEnabled(){
    if(isEnabled)
        performClick()
}
