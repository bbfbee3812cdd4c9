/*
 * Stand-in for the loading-button library's CircularProgressButton, which no registry serves:
 * a plain button whose busy state is shown as "…" while clicks are refused.
 */
package br.com.simplepass.loading_button_lib.customViews

import android.content.Context
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet

class CircularProgressButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    private var idleText: CharSequence? = null

    /**
     * Busy: the label gives way to a progress mark and the button takes no click.
     */
    fun startAnimation() {
        if (idleText == null) idleText = text
        text = "…"
        isEnabled = false
    }

    /**
     * The progress ends; the button stays without its label until it is reverted.
     */
    fun stopAnimation() {
        if (idleText != null) text = ""
    }

    /**
     * Back to the idle button: its label and its click.
     */
    fun revertAnimation() {
        idleText?.let { text = it }
        idleText = null
        isEnabled = true
    }
}
