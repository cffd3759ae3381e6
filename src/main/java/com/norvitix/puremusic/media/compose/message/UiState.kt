/*
 * Screen states: Initial, Idle with three flags that are all false by default, or Failure holding
 * the thrown error.
 */
package com.norvitix.puremusic.media.compose.message

sealed class UiState {

    object Initial : UiState()

    data class Idle(
        val isEmpty: Boolean = false,
        val hasMore: Boolean = false,
        val isLoading: Boolean = false,
    ) : UiState()

    data class Failure(val throwable: Throwable) : UiState()

}
