package com.norvitix.puremusic.media.compose.drive

import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild

/**
 * 带一条可选消息的子页面。
 */
class ErrorState(val message: String? = null) : RootChild
