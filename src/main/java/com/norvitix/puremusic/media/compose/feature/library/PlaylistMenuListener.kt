/*
 * Adds a single remove-from-playlist menu entry for a playlist row. When that label comes back as
 * the chosen action, it removes the entry the listener was built with.
 */
package com.norvitix.puremusic.media.compose.feature.library

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.feature.main.drawer.LibraryListener
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.model.PlaylistEntry
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.removeFromPlaylist as remove_from_playlist

class PlaylistMenuListener internal constructor(
    private val component: PlaylistComponent,
    private val entry: PlaylistEntry
) : LibraryListener {

    override fun submitItems(list: ArrayList<String>) {
        list.add(StringResources.resolveString(Res.string.remove_from_playlist))
    }

    /**
     * The action is matched against the same resolved label that submitItems added. The Song
     * argument is ignored, so the entry passed to the constructor is what gets removed.
     */
    override fun handleAction(action: String, param: Song) {
        if (action == StringResources.resolveString(Res.string.remove_from_playlist)) {
            component.removeSong(entry)
        }
    }
}
