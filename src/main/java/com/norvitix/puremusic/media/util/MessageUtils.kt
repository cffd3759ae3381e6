package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.media.resources.resolveString
import org.jetbrains.compose.resources.StringResource

/**
 * Shows the text through the root component's message channel.
 */
fun showMessage(msg: String) {
    showInRoot(msg)
}

fun showMessage(res: StringResource) {
    showInRoot(res.resolveString())
}
