/*
 * Contract for deciding whether an AuthSession passes, given an extra integer state.
 */
package com.norvitix.puremusic.media.compose.drive

import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent

/**
 * 判断给定的 AuthSession 是否匹配。
 */
interface ItemFilter {
    fun matches(item: DefaultRootComponent.AuthSession, currentState: Int): Boolean
}
