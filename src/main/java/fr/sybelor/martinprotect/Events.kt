/*
 * Global holder of one publish event carrying a flag and two strings.
 */
package fr.sybelor.martinprotect

import fr.velnerel.rxtools.event.PublishEvent

object Events {

    val eventFingerPrintSuccess =
        PublishEvent<Pair<Boolean, Pair<String, String>>>(null)

}
