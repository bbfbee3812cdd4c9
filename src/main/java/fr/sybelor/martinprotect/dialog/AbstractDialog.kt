/*
 * Base for dialog fragments that gets Kodein from the closest container and holds a
 * CompositeDisposable for subscriptions. Subclasses add to onCreateDisposables, which is cleared
 * when the view is destroyed and again on destroy.
 */
package fr.sybelor.martinprotect.dialog

import android.os.Bundle
import android.support.v7.app.AppCompatDialogFragment

import io.reactivex.disposables.CompositeDisposable

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.support.closestKodein

abstract class AbstractDialog : AppCompatDialogFragment(), KodeinAware {

    override val kodein: Kodein by closestKodein()
    protected val onCreateDisposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() disposes what was added but leaves the container usable for new subscriptions.
        onCreateDisposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        onCreateDisposables.clear()
    }
}
