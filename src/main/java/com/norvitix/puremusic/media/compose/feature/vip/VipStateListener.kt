package com.norvitix.puremusic.media.compose.feature.vip

/**
 * VipComponent reacts only to the event name "vip_state_change" and ignores others.
 */
interface VipStateListener {
    /**
     * 处理事件
     * @param event 事件名称
     */
    fun onEvent(event: String)
}
