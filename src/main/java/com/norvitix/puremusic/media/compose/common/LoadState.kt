/*
 * A load is Idle, Loading or Error; Error keeps the cause, also readable as throwable.
 */
package com.norvitix.puremusic.media.compose.common

/** Where loading of a page of a list stands. */
sealed class LoadState {
    data object Idle : LoadState()
    data object Loading : LoadState()
    data class Error(val error: Throwable) : LoadState() {
        val throwable: Throwable get() = error
    }
}
