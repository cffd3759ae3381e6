package com.norvitix.puremusic.media.compose.drive

import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild

/**
 * 持有 session 列表、过滤器和点击回调的子页面。
 */
class ChildStackA(
    val items: List<DefaultRootComponent.AuthSession>,
    val filter: ItemFilter,
    val onClick: () -> Unit,
) : RootChild
