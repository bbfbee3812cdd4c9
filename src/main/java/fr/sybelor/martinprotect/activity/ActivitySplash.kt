package fr.sybelor.martinprotect.activity

import android.support.v4.app.Fragment

import fr.sybelor.martinprotect.R
import fr.sybelor.martinprotect.fragment.FragmentSplash

/**
 * The launcher activity.
 */
class ActivitySplash : AbstractActivityFragment() {

    override fun getDefaultFragment(): Fragment? = FragmentSplash()

    override fun getLayoutId(): Int = R.layout.activity_fragment
}
