package fr.velnerel.kotlintools.ext

/**
 * Seconds to milliseconds.
 */
fun Long.toMillis(): Long = this * 1000

/**
 * Milliseconds to seconds (a Unix timestamp).
 */
fun Long.toUnixTimestamp(): Long = this / 1000
