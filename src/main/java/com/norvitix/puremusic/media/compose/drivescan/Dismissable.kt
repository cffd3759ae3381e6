/*
 * A fun interface, so a lambda can serve as its onDismiss.
 */
package com.norvitix.puremusic.media.compose.drivescan

fun interface Dismissable {
    fun onDismiss()
}
