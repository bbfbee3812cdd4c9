package fr.sybelor.martinprotect

import android.app.Activity
import android.arch.lifecycle.ViewModelProvider
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView

import com.sun.net.httpserver.HttpServer

import java.nio.file.Files
import java.nio.file.Path

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers

import stubs.host.AndroidKeyStoreStandIn

/**
 * The host's part for the tests: the key store stand-in, the device server stand-in on the port
 * that R.string.server_url names, time passing on the main looper, and activities started as
 * Android starts them.
 */
object Host {

    init {
        AndroidKeyStoreStandIn.install()
    }

    /**
     * Starts the device server with these data-file lines; the file is returned for changes.
     */
    fun server(vararg lines: String): Pair<HttpServer, Path> {
        val data = Files.createTempFile("accounts", ".txt")
        Files.write(data, lines.toList())
        return DeviceServer.start(8089, data) to data
    }

    /**
     * Runs the main looper until the condition holds, failing after the timeout.
     */
    fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    @Suppress("DEPRECATION")
    fun goOffline() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
    }

    /**
     * Each test has a new Application, but the lifecycle library keeps the first one in its
     * view-model factory, a process-wide singleton: that is dropped first.
     */
    fun <T : Activity> start(activity: Class<T>, intent: Intent? = null): ActivityController<T> {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "sInstance", null)
        return Robolectric.buildActivity(activity, intent).setup()
    }

    /**
     * The next activity the app starts, waiting for it.
     */
    fun nextStartedActivity(timeoutMillis: Long = 10_000): Intent {
        var intent: Intent? = null
        waitUntil(timeoutMillis) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        return intent!!
    }

    /**
     * The texts of the shown text views under a view, in layout order.
     */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
