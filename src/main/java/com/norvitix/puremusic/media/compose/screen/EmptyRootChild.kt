package com.norvitix.puremusic.media.compose.screen

import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild

/**
 * 无内容的根节点
 */
class EmptyRootChild() : RootChild
