package fr.sybelor.martinprotect.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    /**
     * Date and hour of a time in milliseconds, in the device's time zone.
     */
    fun getDateAndHour(millis: Long): String =
        SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date(millis))
}
