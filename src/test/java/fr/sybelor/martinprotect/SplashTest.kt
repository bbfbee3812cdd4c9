package fr.sybelor.martinprotect

import android.content.Context

import fr.sybelor.martinprotect.activity.ActivityDevices
import fr.sybelor.martinprotect.activity.ActivityLogin
import fr.sybelor.martinprotect.activity.ActivitySplash
import fr.sybelor.martinprotect.utils.PreferenceUtils

import java.net.HttpURLConnection
import java.net.URL

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    private val context: Context
        get() = RuntimeEnvironment.getApplication()

    init {
        Host
    }

    private fun storeCredentials(username: String, password: String) {
        PreferenceUtils.setUsername(context, username)
        PreferenceUtils.setPassword(context, password)
    }

    @Test
    fun nothingStoredGoesToLogin() {
        Host.start(ActivitySplash::class.java)
        assertEquals(ActivityLogin::class.java.name, Host.nextStartedActivity().component!!.className)
    }

    @Test
    fun storedCredentialsLogInAgainAndGoToDevicesWithTheNewToken() {
        val (server, _) = Host.server("user;martin;protect", "device;martin;Gate;80;ON;0")
        try {
            storeCredentials("martin", "protect")
            Host.start(ActivitySplash::class.java)
            val intent = Host.nextStartedActivity()
            assertEquals(ActivityDevices::class.java.name, intent.component!!.className)
            val devices = URL("http://localhost:8089/devices").openConnection() as HttpURLConnection
            devices.setRequestProperty("Authorization", "Bearer " + intent.getStringExtra(TOKEN_INTENT))
            assertEquals(200, devices.responseCode)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun refusedCredentialsGoToLogin() {
        val (server, _) = Host.server("user;martin;protect")
        try {
            storeCredentials("martin", "changed")
            Host.start(ActivitySplash::class.java)
            assertEquals(ActivityLogin::class.java.name, Host.nextStartedActivity().component!!.className)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun offlineWithStoredCredentialsGoesToDevicesWithoutToken() {
        storeCredentials("martin", "protect")
        Host.goOffline()
        Host.start(ActivitySplash::class.java)
        val intent = Host.nextStartedActivity()
        assertEquals(ActivityDevices::class.java.name, intent.component!!.className)
        assertNull(intent.getStringExtra(TOKEN_INTENT))
    }
}
