package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.ComponentHolder
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent

/**
 * Throws ClassCastException unless ComponentHolder.component is a DefaultRootComponent.
 */
fun showInRoot(message: String) {
    (ComponentHolder.component as DefaultRootComponent).postMessage(message)
}
