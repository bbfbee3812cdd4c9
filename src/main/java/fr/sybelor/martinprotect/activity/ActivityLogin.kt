package fr.sybelor.martinprotect.activity

import android.support.v4.app.Fragment

import fr.sybelor.martinprotect.R
import fr.sybelor.martinprotect.fragment.FragmentLogin

class ActivityLogin : AbstractActivityFragment() {

    override fun getDefaultFragment(): Fragment? = FragmentLogin()

    override fun getLayoutId(): Int = R.layout.activity_fragment
}
