package fr.sybelor.martinprotect.ext

import android.content.Context
import android.net.ConnectivityManager

@Suppress("DEPRECATION")
val Context.hasNetwork: Boolean
    get() {
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
