/*
 * Connects the shared VIP screen to the desktop root. A loaded pay item opens the root's VIP
 * payment screen by its pay id. A state change opens the activation dialog, whose outcome lands in
 * the activated flag. Both steps act only when the service is a VipManager; with any other service
 * they do nothing.
 */
package com.norvitix.puremusic

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.vip.ActivationCallback
import com.norvitix.puremusic.media.compose.feature.vip.PayInfo
import com.norvitix.puremusic.media.compose.feature.vip.PayInfoItem
import com.norvitix.puremusic.media.compose.feature.vip.VipComponent
import com.norvitix.puremusic.media.compose.feature.vip.VipService
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.util.RootMessenger

/**
 * Passes the service up as the pay info source and the title as the product id.
 */
class DesktopVipComponent(
    private val vipService: VipService,
    title: String,
    rootComponent: RootComponent,
    componentContext: ComponentContext,
) : VipComponent(
    payInfoSource = vipService,
    productId = title,
    featureRoot = rootComponent,
    componentContext = componentContext,
) {
    /** Whether the last activation succeeded. */
    val activated = MutableValue(false)

    /**
     * Only a VIP manager can take payment; other services ignore the tap. The pay info must be
     * present and a PayInfo, or this throws.
     */
    override fun onPayInfoLoaded(item: PayInfoItem) {
        if (vipService is VipManager) {
            val payInfo = item.payInfo!! as PayInfo
            featureRoot.openVipPay(payInfo.payment.payId)
        }
    }

    /**
     * Activation likewise needs a VIP manager. Success or failure sets the activated flag, and
     * error messages go to the root as a message.
     */
    override fun onStateChanged() {
        if (vipService is VipManager) {
            // The cast to DefaultRootComponent throws ClassCastException if the root is some other
            // RootComponent.
            vipService.showActivationDialog(
                root = featureRoot as DefaultRootComponent,
                callback = object : ActivationCallback {
                    override fun onActivated(success: Boolean) {
                        activated.value = success
                    }

                    override fun onError(message: String) {
                        // Errors leave activated untouched, so it keeps its last value.
                        RootMessenger.showInRoot(message)
                    }
                }
            )
        }
    }
}
