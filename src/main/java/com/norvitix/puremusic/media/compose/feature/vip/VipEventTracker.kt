/*
 * Keeps one shared listener list and hands each dispatched event string to every registered
 * listener in the order they were added. A listener added twice receives each event twice.
 */
package com.norvitix.puremusic.media.compose.feature.vip

object VipEventTracker {

    private val listeners = ArrayList<VipStateListener>()

    /**
     * 分发事件给所有监听器
     */
    @JvmStatic
    fun dispatch(event: String) {
        listeners.forEach { it.onEvent(event) }
    }

    /**
     * 添加监听器
     */
    @JvmStatic
    fun addListener(listener: VipStateListener) {
        listeners.add(listener)
    }

    /**
     * 移除监听器
     */
    @JvmStatic
    fun removeListener(listener: VipStateListener) {
        listeners.remove(listener)
    }
}
