package fr.velnerel.kotlintools.ext

/**
 * Result of ifLet: true when the receiver was non-null, so elseLet runs only for null.
 */
data class BooleanLet(val boolean: Boolean) {

    /**
     * Runs [code] only when the wrapped boolean is false.
     */
    fun elseLet(code: () -> Unit) {
        if (!this.boolean) code()
    }
}
