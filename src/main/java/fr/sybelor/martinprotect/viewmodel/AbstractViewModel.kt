/*
 * Base ViewModel that gives subclasses a Kodein container found from the application and a
 * CompositeDisposable for Rx subscriptions, which is disposed when the ViewModel is cleared.
 */
package fr.sybelor.martinprotect.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.content.Context
import fr.sybelor.martinprotect.CustomApplication
import io.reactivex.disposables.CompositeDisposable
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein

abstract class AbstractViewModel(application: Application) : AndroidViewModel(application), KodeinAware {

    override val kodein: Kodein by closestKodein(application)

    protected val disposables = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * The cast requires the running Application to be a CustomApplication.
     */
    protected val context: Context
        get() = getApplication<CustomApplication>().applicationContext


}
