/*
 * A dimension conversion that needs no Context receiver, plus a null check that chains to an else
 * branch.
 */
package fr.velnerel.kotlintools.ext

import android.content.Context
import android.util.TypedValue

fun dip(context: Context?, value: Float, type: Int = TypedValue.COMPLEX_UNIT_DIP): Float {
    return TypedValue.applyDimension(type, value, context?.resources?.displayMetrics)
}

/**
 * A non-null receiver runs code and yields BooleanLet(true); a null receiver yields
 * BooleanLet(false), so a following elseLet runs its fallback.
 */
inline fun <T> T?.ifLet(code: (T) -> Unit) : BooleanLet {
    return if(this != null) {
        code(this)
        BooleanLet(true)
    } else {
        BooleanLet(false)
    }
}
