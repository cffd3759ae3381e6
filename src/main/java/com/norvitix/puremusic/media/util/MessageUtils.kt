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
    showInRoot(resolveString(res))
}

/**
 * The message helpers as callers name them; a toast and a message both go to the root screen.
 */
object MessageUtils {
    fun showMessage(msg: String) = com.norvitix.puremusic.media.util.showMessage(msg)

    fun showMessage(res: StringResource) = com.norvitix.puremusic.media.util.showMessage(res)

    fun showToast(msg: String) = showMessage(msg)

    fun showToast(res: StringResource) = showMessage(res)
}
