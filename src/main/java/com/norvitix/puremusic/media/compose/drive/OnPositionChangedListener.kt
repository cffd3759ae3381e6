/*
 * Callback contract that passes an integer, named line, when a position changes.
 */
package com.norvitix.puremusic.media.compose.drive

interface OnPositionChangedListener {
    fun onPositionChanged(line: Int)
}
