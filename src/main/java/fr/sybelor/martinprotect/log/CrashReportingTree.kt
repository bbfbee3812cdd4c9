package fr.sybelor.martinprotect.log

import android.util.Log

import timber.log.Timber

/**
 * Keeps warnings and errors only: debug logs (which print the encrypted credentials) stay out.
 */
class CrashReportingTree : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (priority < Log.WARN) return
        Log.println(priority, tag ?: "MartinProtect", message)
    }
}
