package fr.sybelor.martinprotect.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

import fr.sybelor.martinprotect.R
import fr.velnerel.kotlintools.ext.replaceFragment

import io.reactivex.disposables.CompositeDisposable

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein

/**
 * An activity that shows one fragment, the default one, which gets the activity's extras.
 */
abstract class AbstractActivityFragment : AppCompatActivity(), KodeinAware {

    override val kodein: Kodein by closestKodein()

    protected val disposables = CompositeDisposable()

    abstract fun getDefaultFragment(): Fragment?

    /**
     * The default layout has the logged user's icons (admin website, disconnect).
     */
    open fun getLayoutId(): Int = R.layout.activity_fragment_logged

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        replaceFragment(R.id.frameLayoutContainer, getDefaultFragment())
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }
}
