/*
 * Shared constants: a database name, two key strings and a splash wait.
 */
package fr.sybelor.martinprotect

const val DATABASE_NAME = "martin_protect_database"

const val LAST_UPDATE_DEVICES = "LAST_UPDATE_DEVICES"

const val TOKEN_INTENT = "TOKEN_INTENT"

const val TIME_WAIT_SPLASH = 1L
