package fr.sybelor.martinprotect

import android.arch.persistence.room.RoomDatabase
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import fr.sybelor.martinprotect.activity.ActivityDevices
import fr.sybelor.martinprotect.model.AppDatabase
import fr.sybelor.martinprotect.model.Device
import fr.sybelor.martinprotect.model.DeviceDao
import fr.sybelor.martinprotect.utils.DateUtils

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.nio.file.Path

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.KodeinAware
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class DevicesTest {

    init {
        Host
    }

    private val gate = "device;martin;Gate;87;ON;1797359400000"
    private val orchard = "device;martin;Orchard;12;OFF;1797231900000"

    private val stops = mutableListOf<() -> Unit>()

    @After
    fun stop() = stops.forEach { it() }

    private fun server(vararg lines: String): Path {
        val (server, data) = Host.server("user;martin;protect", *lines)
        stops += { server.stop(0) }
        return data
    }

    private fun token(): String {
        val login = URL("http://localhost:8089/login").openConnection() as HttpURLConnection
        login.doOutput = true
        login.outputStream.use { it.write("{\"username\":\"martin\",\"password\":\"protect\"}".toByteArray()) }
        return login.inputStream.reader().readText().split(" ").last()
    }

    private fun open(token: String?): ActivityDevices {
        val controller: ActivityController<ActivityDevices> = Host.start(ActivityDevices::class.java,
            Intent(RuntimeEnvironment.getApplication(), ActivityDevices::class.java).putExtra(TOKEN_INTENT, token))
        stops += { controller.pause().stop().destroy() }
        return controller.get()
    }

    private fun rows(activity: ActivityDevices): List<List<String>> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewDevices)
        return (0 until list.childCount).map { Host.texts(list.getChildAt(it)) }
    }

    /**
     * Room refuses the main thread.
     */
    private fun <T> room(query: (DeviceDao) -> T): T = Single.fromCallable {
        query((RuntimeEnvironment.getApplication() as KodeinAware).kodein.direct
            .instance<RoomDatabase.Builder<AppDatabase>>().build().deviceDao())
    }.subscribeOn(Schedulers.io()).blockingGet()

    @Test
    fun serverDevicesShowOneRowEachAndLandInRoom() {
        server(gate, orchard)
        val activity = open(token())
        Host.waitUntil { rows(activity).size == 2 }
        val date = DateUtils.getDateAndHour(1797359400000)
        assertEquals(listOf("Gate", "87%", "ON", "Last message: $date"), rows(activity)[0])
        assertEquals(listOf("Orchard", "12%", "OFF", "Last message: " + DateUtils.getDateAndHour(1797231900000)), rows(activity)[1])

        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewDevices)
        val on = list.getChildAt(0).findViewById<TextView>(R.id.textViewState)
        val off = list.getChildAt(1).findViewById<TextView>(R.id.textViewState)
        assertEquals(ContextCompat.getColor(activity, R.color.martin_protect_green_on), (on.background as ColorDrawable).color)
        assertEquals(ContextCompat.getColor(activity, R.color.martin_protect_red_off), (off.background as ColorDrawable).color)
        assertEquals(ContextCompat.getColor(activity, R.color.martin_protect_red_off_text), off.currentTextColor)

        assertEquals(setOf("Gate", "Orchard"), room { it.getDevices().blockingGet() }.map { it.name }.toSet())
        val lastUpdate = activity.findViewById<TextView>(R.id.textViewLastUpdateDevices)
        assertEquals(View.VISIBLE, lastUpdate.visibility)
        assertTrue(lastUpdate.text.startsWith("Last update: "))
    }

    @Test
    fun pullToRefreshAsksTheServerAgain() {
        val data = server(gate)
        val activity = open(token())
        Host.waitUntil { rows(activity).size == 1 }
        Files.write(data, listOf("user;martin;protect", gate.replace("87", "50")))
        Host.pull(activity.findViewById(R.id.swipeRefreshLayoutDevices))
        // before the reload that follows each success
        Host.waitUntil(4_000) { rows(activity)[0][1] == "50%" }
    }

    @Test
    fun devicesReloadSixSecondsAfterASuccess() {
        val data = server(gate)
        val activity = open(token())
        Host.waitUntil { rows(activity).size == 1 }
        val loaded = System.currentTimeMillis()
        Files.write(data, listOf("user;martin;protect", gate, orchard))
        Host.waitUntil(12_000) { rows(activity).size == 2 }
        assertTrue(System.currentTimeMillis() - loaded >= 5_000)
    }

    @Test
    fun offlineShowsTheCachedDevicesAndSaysSo() {
        room { it.insertOrUpdate(Device("Cached", 40, "ON", 0)) }
        Host.goOffline()
        val activity = open(null)
        Host.waitUntil { rows(activity).size == 1 && Host.snackbarText(activity) != null }
        assertEquals("Cached", rows(activity)[0][0])
        assertEquals(activity.getString(R.string.generic_no_network), Host.snackbarText(activity))
    }

    @Test
    fun serverErrorShowsItsMessage() {
        server(gate)
        val activity = open("not-a-token")
        Host.waitUntil { Host.snackbarText(activity) != null }
        assertEquals("HTTP 401 Unauthorized", Host.snackbarText(activity))
    }
}
