package fr.sybelor.martinprotect

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.widget.ImageView

import fr.sybelor.martinprotect.activity.ActivityDevices
import fr.sybelor.martinprotect.activity.ActivityLogin
import fr.sybelor.martinprotect.model.Device
import fr.sybelor.martinprotect.utils.PreferenceUtils

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The device screen's icons: disconnect (logout) and the admin website.
 */
@RunWith(RobolectricTestRunner::class)
class ActivityDevicesTest {

    init {
        Host
    }

    private val app get() = RuntimeEnvironment.getApplication()

    private lateinit var controller: ActivityController<ActivityDevices>

    @Before
    fun loggedIn() {
        PreferenceUtils.setUsername(app, "martin")
        PreferenceUtils.setPassword(app, "protect")
        Host.room { it.insertOrUpdate(Device("Gate", 87, "ON", 0)) }
        Host.goOffline()
        controller = Host.start(ActivityDevices::class.java)
        Host.waitUntil { true }
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    private fun answerLogout(button: Int) {
        controller.get().findViewById<ImageView>(R.id.imageViewDisconnect).performClick()
        Host.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
    }

    @Test
    fun logoutOkClearsEverythingAndOpensLogin() {
        answerLogout(DialogInterface.BUTTON_POSITIVE)
        assertEquals(ActivityLogin::class.java.name, Host.nextStartedActivity().component!!.className)
        assertFalse(PreferenceUtils.hasDatasPreference(app))
        assertEquals("", PreferenceUtils.getPassword(app))
        assertEquals(0, Host.room { it.getDevices().blockingGet() }.size)
    }

    @Test
    fun logoutCancelKeepsEverything() {
        answerLogout(DialogInterface.BUTTON_NEGATIVE)
        Host.waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        Thread.sleep(300)
        Host.waitUntil { true }
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(controller.get().isFinishing)
        assertEquals("protect", PreferenceUtils.getPassword(app))
        assertEquals(1, Host.room { it.getDevices().blockingGet() }.size)
    }

    @Test
    fun settingsOpensTheAdminWebsiteWhenAnAppCanShowIt() {
        val url = app.getString(R.string.devices_admin_website_url)
        val settings = controller.get().findViewById<ImageView>(R.id.imageViewSettings)
        settings.performClick()
        assertNull(shadowOf(app).nextStartedActivity)

        val browser = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser)
        settings.performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(url, intent.dataString)
    }
}
