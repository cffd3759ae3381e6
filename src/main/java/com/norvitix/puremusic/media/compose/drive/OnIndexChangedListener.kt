/*
 * Callback contract that passes a new integer index to its implementer.
 */
package com.norvitix.puremusic.media.compose.drive

interface OnIndexChangedListener {
    fun onIndexChanged(newIndex: Int)
}
