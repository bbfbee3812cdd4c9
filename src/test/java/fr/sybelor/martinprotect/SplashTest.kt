package fr.sybelor.martinprotect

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

    init {
        Host
    }

    /**
     * Starts the app with these credentials stored, or none, and returns where it goes.
     */
    private fun routeWith(username: String?, password: String = "") = RuntimeEnvironment.getApplication().let { app ->
        username?.let {
            PreferenceUtils.setUsername(app, it)
            PreferenceUtils.setPassword(app, password)
        }
        Host.start(ActivitySplash::class.java)
        Host.nextStartedActivity()
    }

    @Test
    fun nothingStoredGoesToLogin() {
        assertEquals(ActivityLogin::class.java.name, routeWith(null).component!!.className)
    }

    @Test
    fun storedCredentialsLogInAgainAndGoToDevicesWithTheNewToken() = Host.serving("user;martin;protect") {
        val intent = routeWith("martin", "protect")
        assertEquals(ActivityDevices::class.java.name, intent.component!!.className)
        val devices = URL("http://localhost:8089/devices").openConnection() as HttpURLConnection
        devices.setRequestProperty("Authorization", "Bearer " + intent.getStringExtra(TOKEN_INTENT))
        assertEquals(200, devices.responseCode)
    }

    @Test
    fun refusedCredentialsGoToLogin() = Host.serving("user;martin;protect") {
        assertEquals(ActivityLogin::class.java.name, routeWith("martin", "changed").component!!.className)
    }

    @Test
    fun offlineWithStoredCredentialsGoesToDevicesWithoutToken() {
        Host.goOffline()
        val intent = routeWith("martin", "protect")
        assertEquals(ActivityDevices::class.java.name, intent.component!!.className)
        assertNull(intent.getStringExtra(TOKEN_INTENT))
    }
}
