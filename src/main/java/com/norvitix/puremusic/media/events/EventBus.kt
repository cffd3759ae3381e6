package com.norvitix.puremusic.media.events

object EventBus {

    /**
     * Listeners are grouped by event key, and each key keeps its listeners in the order they were
     * added. The map is not synchronized.
     */
    private val listeners = HashMap<String, ArrayList<EventListener>>()

    /**
     * A listener already registered under this key is not added a second time, so it still gets
     * each event once.
     */
    fun addListener(key: String, listener: EventListener) {
        val list = listeners.getOrPut(key) { arrayListOf() }
        if (!list.contains(listener)) {
            list.add(listener)
        }
    }

    fun removeListener(key: String, listener: EventListener) {
        listeners[key]?.remove(listener)
    }

    /**
     * The same as addListener; callers register under these names too.
     */
    fun register(key: String, listener: EventListener) = addListener(key, listener)

    fun listenerBundle(key: String, listener: EventListener) = addListener(key, listener)

    fun unregister(key: String, listener: EventListener) = removeListener(key, listener)

    /**
     * Only listeners registered under this exact key are called, in the order they were added. A
     * key with no listeners does nothing. The listeners are read before the first call, so one
     * that removes itself (or another) while handling the event does not disturb this delivery.
     */
    fun post(key: String, value: Any ?= null) {
        listeners[key]?.toList()?.forEach { listener ->
            listener.onEvent(key, value)
        }
    }

}
