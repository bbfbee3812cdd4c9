/*
 * Screen that shows the device list fragment, with header buttons to log out or open the admin
 * website. Logging out takes two steps. The disconnect button shows DialogLogout, and a true value
 * on the dialog's shared logout stream then clears the saved credentials and the Room device table
 * before switching to the login screen. Subscriptions are collected in the inherited disposables.
 */
package fr.sybelor.martinprotect.activity

import android.arch.persistence.room.RoomDatabase
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.ImageView

import fr.sybelor.martinprotect.R
import fr.sybelor.martinprotect.dialog.DialogLogout
import fr.sybelor.martinprotect.fragment.FragmentDevices
import fr.sybelor.martinprotect.model.AppDatabase
import fr.sybelor.martinprotect.utils.PreferenceUtils
import fr.velnerel.rxtools.ext.fromIOToMain

import io.reactivex.Single
import io.reactivex.rxkotlin.addTo

import org.kodein.di.generic.instance

import timber.log.Timber

class ActivityDevices : AbstractActivityFragment() {

    override fun getDefaultFragment(): Fragment? = FragmentDevices()

    private val roomBuilder: RoomDatabase.Builder<AppDatabase> by instance()

    private var dialogLogout: DialogLogout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // False values are filtered out, so only a confirmed logout runs disconnectUser.
        DialogLogout
            .logoutEvents
            .obs
            .filter { it }
            .subscribe( {
                disconnectUser()
            }, {
                Timber.e(it)
            }).addTo(disposables)

        findViewById<ImageView>(R.id.imageViewDisconnect).setOnClickListener{

            // A fresh dialog is made on each click; commitAllowingStateLoss avoids an
            // IllegalStateException if the click lands after state is saved.
            dialogLogout = DialogLogout()
            dialogLogout?.let {
                supportFragmentManager
                        .beginTransaction()
                        .add(it, "dialog_logout")
                        .commitAllowingStateLoss()
            }

        }


        findViewById<ImageView>(R.id.imageViewSettings).setOnClickListener{
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.devices_admin_website_url)))
            // resolveActivity is null when no app can open the URL; skipping avoids
            // ActivityNotFoundException.
            if (intent.resolveActivity(applicationContext.packageManager) != null) {
                startActivity(intent)
            }
        }

    }


    /**
     * Removes user and devices from Room
     */
    private fun disconnectUser() {

        // Inside fromCallable, a thrown exception reaches the error callback, so the login screen
        // is not opened.
        Single.fromCallable {
            // Clean all data
            PreferenceUtils.setUsername(applicationContext, "")
            PreferenceUtils.setPassword(applicationContext, "")

            // Each call builds a new database from the injected builder and closes it after the
            // delete.
            val roomDB = roomBuilder.build()
            roomDB.deviceDao().deleteAll()
            roomDB.close()
        }.fromIOToMain().subscribe ({
            startActivity(Intent(applicationContext, ActivityLogin::class.java))
            // Finishing removes this screen from the back stack, so pressing back on the login
            // screen does not return to it.
            finish()
        }, {
            Timber.e(it)
        }).addTo(disposables)
    }
}
