/*
 * A single-method interface, so a lambda taking an Int index can implement it.
 */
package com.norvitix.puremusic.media.compose.feature.root

fun interface RootListener {
    fun onItemSelected(index: Int)
}
