/*
 * Stores a username and a password in string preferences in encrypted form and reads them back.
 * Each setter passes the text to KeyStoreUtils.encryptData and writes the pair's second element
 * under an IV key and its first element under the value key. Each getter reads both entries and
 * passes them to decryptData. A new KeyStoreUtils is built from the context on every call, so this
 * object keeps no state of its own. A getter returns an empty string when its stored value is
 * empty, without decrypting.
 */
package fr.sybelor.martinprotect.utils

import android.content.Context
import fr.velnerel.kotlintools.ext.getStringPreference
import fr.velnerel.kotlintools.ext.setStringPreference
import timber.log.Timber
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

object PreferenceUtils {

    /**
     * Each value key has a matching IV key below, and the two are always written and read
     * together.
     */
    private const val PREFERENCE_USERNAME = "PREFERENCE_USERNAME"
    private const val PREFERENCE_PASSWORD = "PREFERENCE_PASSWORD"
    private const val ENCRYPT_IV_USERNAME = "ENCRYPT_IV_USERNAME"
    private const val ENCRYPT_IV_PASSWORD = "ENCRYPT_IV_PASSWORD"


    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, BadPaddingException::class,
            IllegalBlockSizeException::class, NoSuchPaddingException::class)
    fun setUsername(context: Context, username: String) {
        val utils = KeyStoreUtils(context)
        Timber.d("encrypt : encrypt $username")
        utils.encryptData(username).let {
            Timber.d("encrypt : encrypted Usernam ${it.first} ${it.second}")
            // The second element is kept as the IV and the first as the encrypted text, matching
            // the argument order of decryptData in getUsername.
            context.setStringPreference(PreferenceUtils.ENCRYPT_IV_USERNAME, it.second)
            context.setStringPreference(PreferenceUtils.PREFERENCE_USERNAME, it.first)
        }
    }

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, BadPaddingException::class,
            IllegalBlockSizeException::class, NoSuchPaddingException::class)
    fun setPassword(context: Context, password: String) {
        val utils = KeyStoreUtils(context)
        Timber.d("encrypt : encrypt password")
        utils.encryptData(password).let {
            Timber.d("encrypt : encrypted password ${it.first} ${it.second}")
            context.setStringPreference(PreferenceUtils.ENCRYPT_IV_PASSWORD, it.second)
            context.setStringPreference(PreferenceUtils.PREFERENCE_PASSWORD, it.first)
        }
    }

    fun getUsername(context: Context): String {
        val utils = KeyStoreUtils(context)
        val iv = context.getStringPreference(PreferenceUtils.ENCRYPT_IV_USERNAME)
        val string = context.getStringPreference(PreferenceUtils.PREFERENCE_USERNAME)
        Timber.d("encrypt : decript $string $iv")
        // An empty stored value means nothing was saved, so decryptData is never reached with
        // empty input.
        if (string.isEmpty()) return ""
        utils.decryptData(string, iv).let {
            Timber.d("encrypt : encrypt $it")
            return it
        }
    }


    fun getPassword(context: Context): String {
        val utils = KeyStoreUtils(context)
        val iv = context.getStringPreference(PreferenceUtils.ENCRYPT_IV_PASSWORD)
        val string = context.getStringPreference(PreferenceUtils.PREFERENCE_PASSWORD)
        Timber.d("encrypt : decript $string $iv")
        if (string.isEmpty()) return ""
        // Same flow as getUsername, but using the password key pair.
        utils.decryptData(string, iv).let {
            Timber.d("encrypt : decrypted password")
            return it
        }
    }


    /**
     * This checks only the username entry, so it can be true while no password is stored. The
     * entry is decrypted: a cleared username is stored as an encrypted empty text.
     */
    fun hasDatasPreference(context: Context): Boolean {
        return getUsername(context).length > 0
    }

}
