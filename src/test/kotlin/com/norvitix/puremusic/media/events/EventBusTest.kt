/*
 * Checks the process-wide EventBus through recording listeners: a post reaches only the listeners
 * registered under its key, each once even when registered twice, and a listener that removes
 * itself during dispatch does not stop delivery to the others. Because EventBus is shared by the
 * whole process, each test removes what it added before it ends.
 */
package com.norvitix.puremusic.media.events

import org.junit.jupiter.api.Test
import kotlin.test.assertEquals

class EventBusTest {
    /**
     * Keeps every key and value it receives, in order, so a test can compare the whole delivery
     * history in one assertion.
     */
    private class Recorder : EventListener {
        val got = mutableListOf<Pair<String, Any?>>()
        override fun onEvent(key: String, value: Any?) {
            got.add(key to value)
        }
    }

    @Test
    fun `a post reaches each listener of its key once, and removed listeners no more`() {
        val a = Recorder()
        val b = Recorder()
        val other = Recorder()
        EventBus.addListener("T_EVENT", a)
        // The same listener under another registration name is still one listener.
        EventBus.register("T_EVENT", a)
        // listenerBundle serves here as one more way to put b under T_EVENT, and the asserts below
        // expect b to receive the post.
        EventBus.listenerBundle("T_EVENT", b)
        EventBus.addListener("T_OTHER", other)

        EventBus.post("T_EVENT", 7)
        assertEquals(listOf<Pair<String, Any?>>("T_EVENT" to 7), a.got)
        assertEquals(listOf<Pair<String, Any?>>("T_EVENT" to 7), b.got)
        assertEquals(emptyList(), other.got)

        EventBus.unregister("T_EVENT", a)
        // Posted without a value, which the listeners receive as null, as b's expected list shows.
        EventBus.post("T_EVENT")
        assertEquals(1, a.got.size)
        assertEquals(listOf<Pair<String, Any?>>("T_EVENT" to 7, "T_EVENT" to null), b.got)
        EventBus.removeListener("T_EVENT", b)
        EventBus.removeListener("T_OTHER", other)
    }

    @Test
    fun `a listener that removes itself while handling does not keep the others from the event`() {
        val later = Recorder()
        val once = object : EventListener {
            var n = 0
            override fun onEvent(key: String, value: Any?) {
                n++
                EventBus.removeListener(key, this)
            }
        }
        EventBus.addListener("T_SELF", once)
        EventBus.addListener("T_SELF", later)
        EventBus.post("T_SELF", "x")
        EventBus.post("T_SELF", "y")
        assertEquals(1, once.n)
        assertEquals(listOf("x", "y"), later.got.map { it.second })
        EventBus.removeListener("T_SELF", later)
    }
}
