package fr.sybelor.martinprotect

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import fr.sybelor.martinprotect.activity.ActivityDevices
import fr.sybelor.martinprotect.model.Device
import fr.sybelor.martinprotect.utils.DateUtils

import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class DevicesTest {

    init {
        Host
    }

    private val user = "user;martin;protect"
    private val gate = "device;martin;Gate;87;ON;1797359400000"
    private val orchard = "device;martin;Orchard;12;OFF;1797231900000"

    private var controller: ActivityController<ActivityDevices>? = null

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
    }

    private fun token(): String {
        val login = URL("http://localhost:8089/login").openConnection() as HttpURLConnection
        login.doOutput = true
        login.outputStream.use { it.write("{\"username\":\"martin\",\"password\":\"protect\"}".toByteArray()) }
        return login.inputStream.reader().readText().split(" ").last()
    }

    private fun open(token: String?): ActivityDevices {
        controller = Host.start(ActivityDevices::class.java,
            Intent(RuntimeEnvironment.getApplication(), ActivityDevices::class.java).putExtra(TOKEN_INTENT, token))
        return controller!!.get()
    }

    private fun rows(activity: ActivityDevices): List<List<String>> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewDevices)
        return (0 until list.childCount).map { Host.texts(list.getChildAt(it)) }
    }

    @Test
    fun serverDevicesShowOneRowEachAndLandInRoom() = Host.serving(user, gate, orchard) {
        val activity = open(token())
        Host.waitUntil { rows(activity).size == 2 }
        assertEquals(listOf("Gate", "87%", "ON", "Last message: " + DateUtils.getDateAndHour(1797359400000)), rows(activity)[0])
        assertEquals(listOf("Orchard", "12%", "OFF", "Last message: " + DateUtils.getDateAndHour(1797231900000)), rows(activity)[1])

        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewDevices)
        val on = list.getChildAt(0).findViewById<TextView>(R.id.textViewState)
        val off = list.getChildAt(1).findViewById<TextView>(R.id.textViewState)
        assertEquals(ContextCompat.getColor(activity, R.color.martin_protect_green_on), (on.background as ColorDrawable).color)
        assertEquals(ContextCompat.getColor(activity, R.color.martin_protect_red_off), (off.background as ColorDrawable).color)
        assertEquals(ContextCompat.getColor(activity, R.color.martin_protect_red_off_text), off.currentTextColor)

        assertEquals(setOf("Gate", "Orchard"), Host.room { it.getDevices().blockingGet() }.map { it.name }.toSet())
        val lastUpdate = activity.findViewById<TextView>(R.id.textViewLastUpdateDevices)
        assertEquals(View.VISIBLE, lastUpdate.visibility)
        assertTrue(lastUpdate.text.startsWith("Last update: "))
    }

    @Test
    fun pullToRefreshAsksTheServerAgain() = Host.serving(user, gate) { data ->
        val activity = open(token())
        Host.waitUntil { rows(activity).size == 1 }
        Files.write(data, listOf(user, gate.replace("87", "50")))
        Host.pull(activity.findViewById(R.id.swipeRefreshLayoutDevices))
        // before the reload that follows each success
        Host.waitUntil(4_000) { rows(activity)[0][1] == "50%" }
    }

    @Test
    fun devicesReloadSixSecondsAfterASuccess() = Host.serving(user, gate) { data ->
        val activity = open(token())
        Host.waitUntil { rows(activity).size == 1 }
        val loaded = System.currentTimeMillis()
        Files.write(data, listOf(user, gate, orchard))
        Host.waitUntil(12_000) { rows(activity).size == 2 }
        assertTrue(System.currentTimeMillis() - loaded >= 5_000)
    }

    @Test
    fun offlineShowsTheCachedDevicesAndSaysSo() {
        Host.room { it.insertOrUpdate(Device("Cached", 40, "ON", 0)) }
        Host.goOffline()
        val activity = open(null)
        Host.waitUntil { rows(activity).size == 1 && Host.snackbarText(activity) != null }
        assertEquals("Cached", rows(activity)[0][0])
        assertEquals(activity.getString(R.string.generic_no_network), Host.snackbarText(activity))
    }

    @Test
    fun serverErrorShowsItsMessage() = Host.serving(user, gate) {
        val activity = open("not-a-token")
        Host.waitUntil { Host.snackbarText(activity) != null }
        assertEquals("HTTP 401 Unauthorized", Host.snackbarText(activity))
    }
}
