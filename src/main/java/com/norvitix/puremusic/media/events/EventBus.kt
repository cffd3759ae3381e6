package com.norvitix.puremusic.media.events

object EventBus {

    /**
     * Listeners are grouped by event key, and each key keeps its listeners in the order they were
     * added. The map is not synchronized.
     */
    private val listeners = HashMap<String, ArrayList<EventListener>>()

    fun addListener(key: String, listener: EventListener) {
        val list = listeners.getOrPut(key) { arrayListOf() }
        list.add(listener)
    }

    fun removeListener(key: String, listener: EventListener) {
        listeners[key]?.remove(listener)
    }

    /**
     * Only listeners registered under this exact key are called, in the order they were added. A
     * key with no listeners does nothing.
     */
    fun post(key: String, value: Any ?= null) {
        listeners[key]?.forEach { listener ->
            listener.onEvent(key, value)
        }
    }

}
