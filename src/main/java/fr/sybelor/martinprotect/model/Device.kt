package fr.sybelor.martinprotect.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * A fence device as the server sends it and as Room keeps it; lastSeen is in milliseconds.
 */
@Entity
data class Device(
    @PrimaryKey val name: String,
    val batteryLevel: Int,
    val fenceStatus: String,
    val lastSeen: Long
) {
    companion object {
        const val STATUS_OFF = "OFF"
    }
}
