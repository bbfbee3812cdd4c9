/*
 * Base application that sets up dependency injection and logging when the process starts.
 * Activities that are KodeinAware resolve their injected fields from this container. In the
 * LeakCanary analyzer process, onCreate exits before any logging is set up.
 */
package fr.sybelor.martinprotect

import android.support.multidex.MultiDexApplication

import com.squareup.leakcanary.LeakCanary

import fr.sybelor.martinprotect.injection.Modules
import fr.sybelor.martinprotect.log.CrashReportingTree

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.androidModule

import timber.log.Timber

abstract class CustomApplication : MultiDexApplication(), KodeinAware {

    /**
     * Kodein.lazy builds the container on first access, so the imported modules are only combined
     * once something is injected.
     */
    override val kodein = Kodein.lazy {
        import(androidModule(this@CustomApplication))
        import(Modules.configModule)
        import(Modules.eventModule)
        import(Modules.restModule)
        import(Modules.serviceModule)
        import(Modules.roomBuilder)
    }


    override fun onCreate() {
        super.onCreate()

        if (LeakCanary.isInAnalyzerProcess(this)) { // This process is dedicated to LeakCanary for heap analysis. You should not init your app in this process.
            return
        }

        // Timber.e calls in the app go through this tree, which is planted only in the app's own
        // process.
        Timber.plant(CrashReportingTree())
    }
}
