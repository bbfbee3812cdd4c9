/*
 * Asks the user to confirm logout. OK sends true through the shared LogoutEvents and closes the
 * dialog, while Cancel only closes it.
 */
package fr.sybelor.martinprotect.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog

import fr.sybelor.martinprotect.R
import fr.sybelor.martinprotect.event.LogoutEvents

class DialogLogout : AbstractDialog() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached, though onCreateDialog runs while it is
        // attached.
        return AlertDialog.Builder(context!!, R.style.AppThemeDialog).setTitle(R.string.logout_dialog_title).setMessage(R.string.logout_dialog_content)
                .setPositiveButton(R.string.generic_ok, object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, which: Int) {
                        // The event is set before dismiss, so it is sent even though the dialog
                        // then goes away.
                        logoutEvents.set(true)
                        this@DialogLogout.dismiss()
                    }
                }).setNegativeButton(R.string.generic_cancel, object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, which: Int) {
                        this@DialogLogout.dismiss()
                    }
                }).create()
    }

    companion object {
        /**
         * Living in the companion object, one LogoutEvents serves every DialogLogout, is built on
         * first access and outlives each dialog.
         */
        val logoutEvents by lazy { LogoutEvents() }
    }
}
