/*
 * Decides which screen follows the splash and posts it, with an optional token, to
 * goToEnumLiveData. getGoToScreen first checks for stored credentials. With credentials and a
 * network, it logs in. With credentials but no network, it goes to the device screen after the
 * wait. Without credentials, it goes to the login screen after the wait. Every path posts to the
 * same LiveData, which getGoToScreen returns immediately; calling it again starts another timer or
 * request that posts again. All subscriptions join the shared disposables.
 */
package fr.sybelor.martinprotect.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import fr.sybelor.martinprotect.TIME_WAIT_SPLASH
import fr.sybelor.martinprotect.ext.hasNetwork
import fr.sybelor.martinprotect.rest.ApiMartinProtect
import fr.sybelor.martinprotect.rest.model.PostLogin
import fr.sybelor.martinprotect.utils.PreferenceUtils
import fr.velnerel.rxtools.ext.fromIO
import fr.velnerel.rxtools.ext.toMainThread

import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo

import java.util.concurrent.TimeUnit

import org.kodein.di.generic.instance

import timber.log.Timber

open class ViewModelSplash(application: Application) : AbstractViewModel(application) {

    private val api: ApiMartinProtect by instance()

    /**
     * Open so that a subclass can replace the LiveData that every result is posted to.
     */
    protected open val goToEnumLiveData = MutableLiveData<Pair<GoToEnum, String?>>()

    fun getGoToScreen(): MutableLiveData<Pair<GoToEnum, String?>> {
        when {
            PreferenceUtils.hasDatasPreference(context) -> {
                val username = PreferenceUtils.getUsername(context)
                val password = PreferenceUtils.getPassword(context)

                if (context.hasNetwork) {
                    startLoginQuery(username, password)
                } else {
                    goToScreenWithDelay(GoToEnum.GO_TO_DEVICE)
                }
            }
            else -> {
                goToScreenWithDelay(GoToEnum.GO_TO_LOGIN)
            }
        }
        return goToEnumLiveData
    }

    /**
     * Start login query
     */
    fun startLoginQuery(username: String, password: String) {
        // zipWith emits only once both the login response and the TIME_WAIT_SPLASH timer have
        // finished, so the splash stays up at least that long even on a fast reply. The token is
        // the last space-separated word of the body.
        api.login(PostLogin(username, password)).fromIO().zipWith(Single.timer(TIME_WAIT_SPLASH, TimeUnit.SECONDS),
            BiFunction<String, Long, String> { body, _ ->
                body.split(" ").last()
            }).toMainThread().subscribe({
            goToEnumLiveData.postValue(GoToEnum.GO_TO_DEVICE to it)
        }, {
            // Any login failure, whether rejected credentials or a network error, leads to the
            // login screen with no token.
            goToEnumLiveData.postValue(GoToEnum.GO_TO_LOGIN to null)
        }).addTo(disposables)
    }

    /**
     * Posts the given destination after a one second delay
     */
    private fun goToScreenWithDelay(goToEnum: GoToEnum) {
        Single.timer(TIME_WAIT_SPLASH, TimeUnit.SECONDS).fromIO().toMainThread().subscribe({
            goToEnumLiveData.postValue(goToEnum to null)
        }, {
            // never call
            Timber.e(it)
        }).addTo(disposables)
    }


    class Factory(val application: Application) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ViewModelSplash::class.java)) {
                return ViewModelSplash(application) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    /**
     * GO_TO_DEVICE carries a token only after a successful login. When it is reached offline from
     * stored credentials, it carries null.
     */
    enum class GoToEnum {
        GO_TO_LOGIN,
        GO_TO_DEVICE
    }
}
