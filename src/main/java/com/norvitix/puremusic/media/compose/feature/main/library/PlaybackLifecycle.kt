/*
 * Two actions a list page exposes: reload from scratch, and fetch the next page.
 */
package com.norvitix.puremusic.media.compose.feature.main.library

interface PlaybackLifecycle {
    fun reload()

    fun loadMore()
}
