/*
 * Composes nothing for an EmptyRootChild; calling it always throws NullPointerException.
 */
package com.norvitix.puremusic.media.compose.screen

import androidx.compose.runtime.Composable

/**
 * 无内容的根节点Content
 */
@Composable
fun EmptyRootChildContent(
    child: EmptyRootChild,
) {
    throw NullPointerException()
}
