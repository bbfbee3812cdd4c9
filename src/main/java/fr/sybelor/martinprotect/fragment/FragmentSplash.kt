/*
 * Splash screen that waits for the activity-scoped splash view model to decide where to go next,
 * then leaves. GO_TO_LOGIN opens the login screen. GO_TO_DEVICE opens the devices screen and
 * passes the paired message as the token extra. In both cases the hosting activity is finished, so
 * the splash screen is not left on the back stack.
 */
package fr.sybelor.martinprotect.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle

import fr.sybelor.martinprotect.R
import fr.sybelor.martinprotect.TOKEN_INTENT
import fr.sybelor.martinprotect.activity.ActivityDevices
import fr.sybelor.martinprotect.activity.ActivityLogin
import fr.sybelor.martinprotect.viewmodel.ViewModelSplash

/**
 * Fragment screen Splash
 * Go to the next screen
 */
class FragmentSplash : AbstractFragmentNetwork() {

    lateinit var viewModel: ViewModelSplash

    override fun getLayoutId(): Int = R.layout.fragment_splash

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(activity!!).get(ViewModelSplash::class.java)
        viewModel.getGoToScreen().observe(activity!!, Observer {
            // A null emission is ignored. The message is only used on the device route, where it
            // is the token.
            it?.let { (goToEnum, message) ->
                when (goToEnum) {
                    ViewModelSplash.GoToEnum.GO_TO_LOGIN -> {
                        startActivity(Intent(context, ActivityLogin::class.java))
                    }
                    ViewModelSplash.GoToEnum.GO_TO_DEVICE -> {
                        val bundle = Bundle()
                        bundle.putString(TOKEN_INTENT, message)
                        val intent = Intent(context, ActivityDevices::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
                // This runs after either branch, so every routing decision closes the splash
                // activity.
                activity?.finish()
            }
        })
    }
}
