/*
 * Single-method callback for a selected string, so a lambda can implement it.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

fun interface SelectionListener {
    fun onSelected(selection: String)
}
