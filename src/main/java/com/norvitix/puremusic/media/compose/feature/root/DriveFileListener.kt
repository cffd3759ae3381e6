/*
 * A single-method interface, so a lambda taking one untyped file can implement it.
 */
package com.norvitix.puremusic.media.compose.feature.root

fun interface DriveFileListener {
    fun accept(file: Any)
}
