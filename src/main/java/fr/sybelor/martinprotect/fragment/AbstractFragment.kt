package fr.sybelor.martinprotect.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.reactivex.disposables.CompositeDisposable

abstract class AbstractFragment : Fragment() {

    private val oneTimeDisposables = CompositeDisposable()

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    /**
     * Work started once (e.g. on a click) that must not outlive the fragment.
     */
    fun getOneTimeDisposables(): CompositeDisposable = oneTimeDisposables

    override fun onDestroy() {
        super.onDestroy()
        oneTimeDisposables.clear()
    }
}
