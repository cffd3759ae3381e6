package com.norvitix.puremusic

import com.arkivanov.decompose.ComponentContext
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.vip.server.PayBody
import com.norvitix.puremusic.media.compose.feature.vip.server.ServerVipComponent
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import io.github.aakira.napier.Napier

/**
 * Passes the VIP manager up as the vip service, so payment handling goes through the server
 * component.
 */
class ServerPayComponent(
    vipManager: VipManager,
    productId: Int,
    title: String,
    rootComponent: RootComponent,
    componentContext: ComponentContext,
) : ServerVipComponent(
    productId = productId,
    vipService = vipManager,
    title = title,
    rootComponent = rootComponent,
    componentContext = componentContext,
) {
    /**
     * Activates using the pay body's URL and only logs it; the URL is not opened here.
     */
    override fun onPayBody(body: PayBody) {
        vipManager().activation(body.url)
        Napier.d("open ${body.url}")
    }

}
