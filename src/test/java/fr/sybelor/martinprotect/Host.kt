package fr.sybelor.martinprotect

import android.app.Activity
import android.arch.lifecycle.ViewModelProvider
import android.arch.persistence.room.RoomDatabase
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import fr.sybelor.martinprotect.model.AppDatabase
import fr.sybelor.martinprotect.model.DeviceDao

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration

import org.kodein.di.KodeinAware
import org.kodein.di.direct
import org.kodein.di.generic.instance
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
     * Runs the block with the device server up, its data file holding these lines.
     */
    fun serving(vararg lines: String, block: (data: Path) -> Unit) {
        val data = Files.createTempFile("accounts", ".txt").also { it.toFile().deleteOnExit() }
        Files.write(data, lines.toList())
        val server = DeviceServer.start(8089, data)
        try {
            block(data)
        } finally {
            server.stop(0)
        }
    }

    /**
     * A query on the app's Room database, off the main thread as Room wants.
     */
    fun <T> room(query: (DeviceDao) -> T): T = Single.fromCallable {
        (RuntimeEnvironment.getApplication() as KodeinAware).kodein.direct
            .instance<RoomDatabase.Builder<AppDatabase>>().build().run { deviceDao().let(query).also { close() } }
    }.subscribeOn(Schedulers.io()).blockingGet()

    /**
     * Lets time pass on the main looper, as on a device, until the condition holds; fails after
     * the timeout.
     */
    fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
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

    fun snackbarText(activity: Activity): String? =
        activity.findViewById<TextView>(android.support.design.R.id.snackbar_text)?.text?.toString()

    /**
     * The texts of the shown views under a view, in layout order: an empty field shows its hint
     * and an image its description, in brackets.
     */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is EditText && view.text.isEmpty() -> listOf("[${view.hint}]")
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view.contentDescription != null -> listOf("[${view.contentDescription}]")
        else -> emptyList()
    }

    /**
     * What a pull gesture ends in: the layout's refresh listener called. (The gesture itself
     * stops at the spinner's animation, which Robolectric does not draw to its end.)
     */
    fun pull(layout: SwipeRefreshLayout) {
        layout.isRefreshing = true
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(layout, "mListener").onRefresh()
    }
}
