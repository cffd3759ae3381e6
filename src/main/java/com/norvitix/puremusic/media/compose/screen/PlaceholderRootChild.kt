package com.norvitix.puremusic.media.compose.screen

import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild

/**
 * 占位
 */
class PlaceholderRootChild() : RootChild
