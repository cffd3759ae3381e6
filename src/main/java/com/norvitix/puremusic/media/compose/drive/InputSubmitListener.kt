/*
 * Single-method callback, usable as a Kotlin lambda, that receives a session and a submitted
 * string.
 */
package com.norvitix.puremusic.media.compose.drive

import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent

fun interface InputSubmitListener {
    fun onSubmit(component: DefaultRootComponent.AuthSession, input: String)
}
