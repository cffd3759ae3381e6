/*
 * Passes the current entries to the caller's callback and, only for deletions, refreshes the list
 * state afterwards.
 */
package com.norvitix.puremusic.media.compose.feature.library

import com.norvitix.puremusic.model.PlaylistEntry

internal fun LibraryFeature.notifyListChanged(onChanged: (List<PlaylistEntry>) -> Unit, currentSongs: List<PlaylistEntry>, isDeleteOperation: Boolean) {
    onChanged(currentSongs)
    if (isDeleteOperation) {
        listState.refresh()
    }
}
