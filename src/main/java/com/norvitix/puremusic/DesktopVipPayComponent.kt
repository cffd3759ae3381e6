/*
 * Adapts the server pay component to the desktop. The VIP manager serves as its config, the
 * product id as the app type, the title as the good id and the root as the router, and each pay
 * body is handed to the desktop browser.
 */
package com.norvitix.puremusic

import com.arkivanov.decompose.ComponentContext
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.vip.server.PayBody
import com.norvitix.puremusic.media.compose.feature.vip.server.VipPayComponent
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import io.github.aakira.napier.Napier

/**
 * Passes the VIP manager up as the vip service, so payment handling goes through the server
 * component.
 */
class DesktopVipPayComponent(
    vipManager: VipManager,
    productId: Int,
    title: String,
    rootComponent: RootComponent,
    componentContext: ComponentContext,
) : VipPayComponent(
    appType = productId,
    config = vipManager,
    goodId = title,
    router = rootComponent,
    componentContext = componentContext,
) {
    /**
     * Opens the pay body's URL (the pay page) in the browser; the order's state is then refreshed
     * by its trade number (activate).
     */
    override fun onPayBody(payBody: PayBody) {
        (getRouter() as DefaultRootComponent).openBrowser(payBody.body)
        // The log line is written only after the browser call returns, so a failed cast or a
        // failed open leaves no log entry.
        Napier.d("open ${payBody.body}")
    }

}
