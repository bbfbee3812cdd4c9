package fr.sybelor.martinprotect

import android.preference.PreferenceManager
import android.widget.Button
import android.widget.EditText

import fr.sybelor.martinprotect.activity.ActivityDevices
import fr.sybelor.martinprotect.activity.ActivityLogin
import fr.sybelor.martinprotect.utils.PreferenceUtils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    init {
        Host
    }

    private fun logIn(username: String, password: String): ActivityLogin {
        val activity = Host.start(ActivityLogin::class.java).get()
        activity.findViewById<EditText>(R.id.editTextLogin).setText(username)
        activity.findViewById<EditText>(R.id.editTextPassword).setText(password)
        activity.findViewById<Button>(R.id.buttonLogin).performClick()
        return activity
    }

    private fun assertRefusedWith(activity: ActivityLogin, message: String) {
        Host.waitUntil { Host.snackbarText(activity) == message }
        val button = activity.findViewById<Button>(R.id.buttonLogin)
        assertTrue(button.isEnabled)
        assertEquals(activity.getString(R.string.login_button), button.text.toString())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun successStoresTheCredentialsEncryptedAndOpensTheDevicesWithTheToken() = Host.serving("user;martin;protect") {
        val activity = logIn("martin", "protect")
        val intent = Host.nextStartedActivity()
        assertEquals(ActivityDevices::class.java.name, intent.component!!.className)
        assertEquals(36, intent.getStringExtra(TOKEN_INTENT)!!.length)
        val stored = PreferenceManager.getDefaultSharedPreferences(activity).getString("PREFERENCE_PASSWORD", "")
        assertNotEquals("protect", stored)
        assertEquals("martin", PreferenceUtils.getUsername(activity))
        assertEquals("protect", PreferenceUtils.getPassword(activity))
    }

    @Test
    fun wrongPasswordShowsTheLoginMessageAndGivesTheButtonBack() = Host.serving("user;martin;protect") {
        val activity = logIn("martin", "wrong")
        assertRefusedWith(activity, activity.getString(R.string.login_401))
    }

    @Test
    fun blankFieldShowsTheLoginMessageWithoutRequest() = Host.serving("user;martin;") {
        // The server would take this blank password: a request would open the devices.
        val activity = logIn("martin", "")
        assertRefusedWith(activity, activity.getString(R.string.login_401))
        Thread.sleep(500)
        Host.waitUntil { true }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun otherErrorsShowTheirMessage() {
        val activity = logIn("martin", "protect")
        Host.waitUntil { Host.snackbarText(activity) != null }
        assertTrue(Host.snackbarText(activity)!!.contains("Failed to connect"))
    }
}
