/*
 * Keeps the observable VIP state (status, expiry text and pay items) taken from a VipService.
 * Items load once at construction. They load again, together with status and text, on each
 * vip_state_change event, which arrives only while the component is registered between create and
 * destroy.
 */
package com.norvitix.puremusic.media.compose.feature.vip

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.subscribe
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.util.createScope
import com.norvitix.puremusic.media.util.showInRoot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

abstract class VipComponent(
    private val payInfoSource: VipService,
    val productId: String,
    val featureRoot: RootComponent,
    private val componentContext: ComponentContext,
): ComponentContext by componentContext, VipStateListener {

    val visibleState = MutableValue(payInfoSource.isVip())
    val summaryState = MutableValue(payInfoSource.expireText)
    val itemsState = MutableValue(listOf<PayInfoItem>())

    /**
     * SupervisorJob keeps one failed refresh from cancelling the scope, so later refreshes can
     * still launch.
     */
    private val scope = createScope(Dispatchers.Default + SupervisorJob())

    init {
        componentContext.lifecycle.subscribe(onCreate = {
            VipEventTracker.addListener(this)
        }, onDestroy = {
            VipEventTracker.removeListener(this)
        })

        refresh()
    }

    private fun refresh() {
        scope.launch {
            val result = payInfoSource.fetchPayInfos()
            result.onSuccess {
                itemsState.value = it
            }.onFailure {
                // A failure reaches the user as a root message, falling back to "error" when the
                // throwable carries none.
                showInRoot(it.message ?: "error")
            }
        }
    }

    abstract fun onPayInfoLoaded(item: PayInfoItem)

    override fun onEvent(event: String) {
        if (event == "vip_state_change") {
            visibleState.value = payInfoSource.isVip()
            summaryState.value = payInfoSource.expireText
            refresh()
        }
    }

    abstract fun onStateChanged()
}
