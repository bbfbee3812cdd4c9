/*
 * Reads an EditText's content as a String, never null.
 */
package fr.velnerel.kotlintools.ext

import android.widget.EditText

fun EditText.text(): String {
    return this.text?.toString() ?: ""
}
