package com.norvitix.puremusic.media.compose.screen

import com.norvitix.puremusic.media.compose.feature.root.RootChild

/**
 * 占位
 */
class PlaceholderRootChild() : RootChild
