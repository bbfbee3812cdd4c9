package fr.sybelor.martinprotect.fragment

/**
 * Simple interface between Activity and Fragment
 */
interface OnBackPressedListener {
    /**
     * Is call when the back button are pressed
     */
    fun onBackPressed(): Boolean
}
