package com.norvitix.puremusic.media.compose.feature.root

import com.arkivanov.decompose.ComponentContext
import com.norvitix.puremusic.media.compose.feature.vip.VipService
import com.norvitix.puremusic.media.events.EventListener

/**
 * The root of the component tree: navigation, dialogs, toasts, file pickers and downloads. The
 * desktop program's [com.norvitix.puremusic.DesktopRootComponent] supplies the platform parts.
 */
abstract class DefaultRootComponent(
    private val au: ComponentContextHost,
    context: ComponentContext,
    private val storeFactory: String,
    private val vipService: VipService?,
) : RootComponentBase(context), RootComponent, EventListener {

    /** The handle of a dialog the root shows; its [id] closes that dialog. */
    class AuthSession(val id: Int) {
        val sessionId: Int get() = id
    }

    /** A live picker subscription: [dispose] (or [cancel]) stops its deliveries. */
    class Subscription(private val onCancel: () -> Unit) {
        fun dispose() = onCancel()
        fun cancel() = onCancel()
    }

    /** The configuration of the bottom sheet that lists [items] and reports the picked index. */
    class SheetBottomItemConfig(val items: List<*>, val listener: com.norvitix.puremusic.media.compose.drive.OnIndexChangedListener)

    fun getVipService(): VipService? = vipService

    override fun onEvent(key: String, value: Any?) {
    }
}
