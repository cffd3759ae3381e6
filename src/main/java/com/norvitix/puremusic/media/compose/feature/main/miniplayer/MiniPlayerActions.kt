/*
 * Declares the calls a mini player view makes while the user drags the progress bar.
 */
package com.norvitix.puremusic.media.compose.feature.main.miniplayer

interface MiniPlayerActions {
    fun seekTo(position: Int)
    fun startProgressRefresh()
    fun stopProgressRefresh()
}
