/*
 * Logs a user in against the REST API and reports the outcome through LiveData that the caller
 * observes. Each call to login creates a new MutableLiveData and sends the credentials on the IO
 * scheduler. It then posts either true with a token taken from the response body, or false with a
 * message. The subscription joins the shared disposables so it is released with the view model.
 * Factory lets ViewModelProvider build this view model with its Application.
 */
package fr.sybelor.martinprotect.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import fr.sybelor.martinprotect.R
import fr.sybelor.martinprotect.rest.ApiMartinProtect
import fr.sybelor.martinprotect.rest.model.PostLogin
import fr.velnerel.rxtools.ext.fromIOToMain

import io.reactivex.rxkotlin.addTo

import org.kodein.di.generic.instance

import retrofit2.HttpException

import timber.log.Timber

open class ViewModelLogin(application: Application) : AbstractViewModel(application) {
    private val api: ApiMartinProtect by instance()

    fun login(userName: String, password: String): MutableLiveData<Pair<Boolean, String>> {
        val resultLogin = MutableLiveData<Pair<Boolean, String>>()
        api.login(PostLogin(userName, password))
                .fromIOToMain()
                .subscribe({
                    // The token is the last space-separated word of the body. For example, "Bearer
                    // abc" yields "abc", and a body without spaces is used whole.
                    val token = it.split(" ").last()
                    resultLogin.postValue(true to token)
                }, {
                    // Both 401 and 403 map to the localized login_401 string. Any other error is
                    // logged and passes its own message, or an empty string when the message is
                    // null.
                    if (it is HttpException && it.code() == 401 || it is HttpException && it.code() == 403) {
                        resultLogin.postValue(false to context.getString(R.string.login_401))
                    } else {
                        Timber.e(it)
                        resultLogin.postValue(false to (it.message ?: ""))
                    }
                })
                .addTo(disposables)
        // This is returned before the request completes, so observers only receive the result
        // later through postValue.
        return resultLogin
    }

    class Factory(val application: Application) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // isAssignableFrom accepts ViewModelLogin or any of its supertypes. Every other class
            // reaches the exception.
            if (modelClass.isAssignableFrom(ViewModelLogin::class.java)) {
                return ViewModelLogin(application) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
