package com.norvitix.puremusic.media.compose.feature.root

/**
 * Root child that lists toast items. onSelect receives the chosen item, and onDismiss closes the
 * bar.
 */
class ToastBar internal constructor(
    private val rootActions: com.norvitix.puremusic.media.compose.feature.root.RootComponent,
    val items: kotlin.collections.List<com.norvitix.puremusic.media.compose.feature.root.ToastItem>,
    val onSelect: kotlin.Function1<com.norvitix.puremusic.media.compose.feature.root.ToastItem, kotlin.Unit>,
    val onDismiss: kotlin.Function0<kotlin.Unit>
) : com.norvitix.puremusic.media.compose.feature.root.RootChild
