/*
 * A root child holding a title, optional initial text, a submit listener and an action callback
 * that can be replaced after construction.
 */
package com.norvitix.puremusic.media.compose.drive

import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild

class InputChild(
    val title: String,
    val initialText: String?,
    val listener: InputSubmitListener,
    var action: () -> Unit
) : RootChild {
}
