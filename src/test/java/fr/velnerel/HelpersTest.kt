/*
 * Checks three helpers: Calendar seconds conversion both ways, the ifLet/elseLet pair, and
 * PublishEvent handing its initial value to a subscriber.
 */
package fr.velnerel

import fr.velnerel.kotlintools.ext.ifLet
import fr.velnerel.kotlintools.ext.timeInSeconds
import fr.velnerel.rxtools.event.PublishEvent

import java.util.Calendar

import org.junit.Assert.assertEquals
import org.junit.Test

class HelpersTest {

    @Test
    fun calendarTimeInSecondsConvertsBothWays() {
        val calendar = Calendar.getInstance()
        calendar.timeInSeconds = 1_797_359_400L
        assertEquals(1_797_359_400_000L, calendar.timeInMillis)
        // Setting 1_797_359_400_999 ms reads back as 1_797_359_400 s, so the getter drops the 999
        // ms rather than rounding.
        calendar.timeInMillis = 1_797_359_400_999L
        assertEquals(1_797_359_400L, calendar.timeInSeconds)
    }

    @Test
    fun elseLetRunsOnlyForNull() {
        val ran = mutableListOf<String>()
        "value".ifLet { ran += it }.elseLet { ran += "else" }
        (null as String?).ifLet { ran += it }.elseLet { ran += "else" }
        // One entry per call shows that elseLet ran only after the null receiver.
        assertEquals(listOf("value", "else"), ran)
    }

    @Test
    fun publishEventDefaultReachesLaterSubscriber() {
        val event = PublishEvent("default")
        val seen = event.getObs().test()
        event.set("next")
        seen.assertValues("default", "next")
    }
}
