package fr.sybelor.martinprotect

import android.app.Activity
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.EditText

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

import kotlin.concurrent.thread

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * Not a test: the host's part, run by start.sh. Robolectric starts the app as Android would (the
 * Application, then the launcher activity from the manifest), each activity the app starts is
 * handed on, and each screen reached is printed (activity and shown texts) when it changes.
 * A person's input comes one line each on standard input, a view named by its id, text or
 * description: "type <view> <text>", "click <view>", "pull <view>", "launch" (the launcher icon
 * again, the app's data kept), "quit" (or end of input).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        Host
        val app = RuntimeEnvironment.getApplication()
        val input = LinkedBlockingQueue<String>()
        thread(isDaemon = true) {
            generateSequence(::readLine).forEach { input.put(it) }
            input.put("quit")
        }
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var next: Intent? = launcher
        var current: ActivityController<out Activity>? = null
        var shown = ""
        var changed = System.currentTimeMillis()
        var quitting = false
        while (!quitting || System.currentTimeMillis() - changed < 3_000) {
            next?.let { intent ->
                current?.pause()?.stop()?.let { if (it.get().isFinishing) it.destroy() }
                @Suppress("UNCHECKED_CAST")
                current = Host.start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
            }
            Host.waitUntil { true }
            val screen = screen(current!!.get())
            if (screen != shown) {
                println(screen)
                shown = screen
                changed = System.currentTimeMillis()
            }
            val line = input.poll(50, TimeUnit.MILLISECONDS)?.trim()
            next = shadowOf(app).nextStartedActivity
            when (line) {
                "quit" -> quitting = true
                "launch" -> next = launcher
                null, "" -> {}
                else -> act(current!!.get(), line)
            }
        }
    }

    private fun roots(activity: Activity): List<View> =
        listOfNotNull(activity.window.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)

    private fun screen(activity: Activity) =
        "== " + activity.javaClass.simpleName + "\n" + roots(activity).flatMap { Host.texts(it) }.joinToString("\n") { "   $it" }

    private fun find(view: View, name: String): View? = when {
        !view.isShown -> null
        view.id != View.NO_ID && runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() == name -> view
        (view as? android.widget.TextView)?.text?.toString() == name || view.contentDescription?.toString() == name -> view
        view is android.view.ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), name) }.firstOrNull()
        else -> null
    }

    private fun act(activity: Activity, line: String) {
        val command = line.substringBefore(" ")
        val name = line.substringAfter(" ", "").let { if (command == "type") it.substringBefore(" ") else it }
        val view = roots(activity).asSequence().mapNotNull { find(it, name) }.firstOrNull()
        when {
            view == null -> println("?? nothing shown is named $name")
            command == "type" && view is EditText -> view.setText(line.substringAfter(" ").substringAfter(" ", ""))
            command == "click" -> view.performClick()
            command == "pull" && view is SwipeRefreshLayout -> Host.pull(view)
            else -> println("?? type <view> <text> | click <view> | pull <view> | launch | quit")
        }
    }
}
