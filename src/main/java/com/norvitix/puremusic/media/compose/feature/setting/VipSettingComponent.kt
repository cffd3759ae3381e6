/*
 * Exposes whether the user is VIP as an observable MutableValue. The value is read from vipState
 * once at construction. While the component's lifecycle runs from create to destroy, it is
 * registered with VipStateNotifier, and it re-reads isVip() when a matching event arrives.
 */
package com.norvitix.puremusic.media.compose.feature.setting

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.subscribe
import com.norvitix.puremusic.media.compose.feature.root.RootComponent as RootNavigator
import com.norvitix.puremusic.media.compose.feature.vip.VipService as VipRepository
import com.norvitix.puremusic.media.compose.feature.vip.VipStateListener
import com.norvitix.puremusic.media.compose.feature.vip.VipEventTracker as VipStateNotifier

class VipSettingComponent(
    val root: RootNavigator,
    private val vipState: VipRepository,
    isShowBanner: Boolean = false,
    isShowIntro: Boolean = false,
    private val context: ComponentContext,
) : VipStateListener, ComponentContext by context {

    // Both flags stay false whatever the constructor receives.
    val isShowBanner: Boolean = false
    val isShowIntro: Boolean = false

    private val _state = MutableValue<Boolean>(vipState.isVip())
    val state: MutableValue<Boolean>
        get() = _state

    /**
     * Adding the listener on create and removing it on destroy ties the notifier's reference to
     * this component's lifecycle.
     */
    init {
        lifecycle.subscribe(
            onCreate = { VipStateNotifier.addListener(this) },
            onDestroy = { VipStateNotifier.removeListener(this) }
        )
    }

    /**
     * The event carries no VIP value, so the state is read again from vipState; any other session
     * string leaves the state unchanged.
     */
    override fun onEvent(session: String) {
        if (session == "vip_state_change") {
            _state.value = vipState.isVip()
        }
    }
}
