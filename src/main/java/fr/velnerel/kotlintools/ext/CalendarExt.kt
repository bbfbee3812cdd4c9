/*
 * Calendar helpers for reading and writing time in seconds and for truncating to the start of the
 * day.
 */
package fr.velnerel.kotlintools.ext

import java.util.Calendar

var Calendar.timeInSeconds
    get() = this.timeInMillis.toUnixTimestamp()
    set(value) {
        this.timeInMillis = value.toMillis()
    }

/**
 * Zeroes the time fields and keeps the date, so 14:35:20.500 becomes 00:00:00.000 on the same day.
 */
fun Calendar.clearToDay() {
    set(Calendar.MILLISECOND, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.HOUR_OF_DAY, 0)
}
