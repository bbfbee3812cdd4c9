/*
 * Shows the login form and handles the login button. A tap hides the keyboard, starts the button's
 * progress animation and reads both text fields. If neither field is blank, they go to the view
 * model's login call. Its LiveData result is a pair of a success flag and a message. On failure
 * the message is shown and the button is reset. On success the message is used as the token: the
 * credentials are stored and then the devices screen opens with that token. If either field is
 * blank, the login_401 string is shown without calling the view model.
 */
package fr.sybelor.martinprotect.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton

import fr.sybelor.martinprotect.R
import fr.sybelor.martinprotect.TOKEN_INTENT
import fr.sybelor.martinprotect.activity.ActivityDevices
import fr.sybelor.martinprotect.utils.PreferenceUtils
import fr.sybelor.martinprotect.viewmodel.ViewModelLogin
import fr.velnerel.kotlintools.ext.snackbar
import fr.velnerel.rxtools.ext.fromIOToMain

import io.reactivex.Single
import io.reactivex.rxkotlin.addTo

import timber.log.Timber

/**
 * Fragment login screen
 */
class FragmentLogin : AbstractFragment() {

    lateinit var viewModel: ViewModelLogin

    override fun getLayoutId(): Int = R.layout.fragment_login

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to the activity, so it outlives this fragment's view and is
        // shared with the activity's other fragments.
        viewModel = ViewModelProviders.of(activity!!).get(ViewModelLogin::class.java)
        view!!.findViewById<CircularProgressButton>(R.id.buttonLogin).setOnClickListener {
            val inputManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // When nothing has focus, currentFocus is null, so a new View supplies the window
            // token instead and avoids a null dereference.
            inputManager.hideSoftInputFromWindow((activity!!.currentFocus ?: View(activity)).windowToken, 0)
            view!!.findViewById<CircularProgressButton>(R.id.buttonLogin).startAnimation()
            val username = view!!.findViewById<EditText>(R.id.editTextLogin).text.toString()
            val password = view!!.findViewById<EditText>(R.id.editTextPassword).text.toString()
            if (username.isNotBlank() && password.isNotBlank()) {
                // The activity is the lifecycle owner, so the result is delivered only while the
                // activity is active.
                viewModel.login(username, password).observe(activity!!, Observer {
                    // A null value is ignored; otherwise the pair splits into the success flag and
                    // the message.
                    it?.let { (isSuccess, message) ->
                        if (!isSuccess) {
                            snackbar(message, Snackbar.LENGTH_SHORT)
                            view!!.findViewById<CircularProgressButton>(R.id.buttonLogin).stopAnimation()
                            // Stopping and then reverting returns the button to its normal look,
                            // so the user can try again.
                            view!!.findViewById<CircularProgressButton>(R.id.buttonLogin).revertAnimation()
                        } else {
                            // On success the message carries the token that the devices screen
                            // receives.
                            setDataUserGoToDevices(message, username, password)
                        }
                    }
                })
            } else {
                snackbar(R.string.login_401, Snackbar.LENGTH_SHORT)?.show()
                view!!.findViewById<CircularProgressButton>(R.id.buttonLogin).stopAnimation()
                view!!.findViewById<CircularProgressButton>(R.id.buttonLogin).revertAnimation()
            }
        }
    }

    /**
     * Save username and password, go to the next screen
     */
    private fun setDataUserGoToDevices(token: String, username: String, password: String) {
        // Both writes run inside the Single, so the chain below controls their threading.
        // Navigation starts only after both writes finish without error.
        Single.fromCallable {
            PreferenceUtils.setUsername(context!!, username)
            PreferenceUtils.setPassword(context!!, password)
        }
            .fromIOToMain()
            .subscribe(
                {
                    val bundle = Bundle()
                    bundle.putString(TOKEN_INTENT, token)
                    val intent = Intent(context, ActivityDevices::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    // Finishing the login activity keeps it out of the back stack, so Back from
                    // the devices screen does not return to it.
                    activity?.finish()
                },
                {
                    // If storing fails, the error is only logged and the devices screen is not
                    // opened.
                    Timber.e(it)
                }
            ).addTo(getOneTimeDisposables())
    }
}
