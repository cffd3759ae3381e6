package com.norvitix.puremusic.media.compose.feature.library

import com.norvitix.puremusic.db.model.Folder

/**
 * Whether the playlists of this drive keep their own song order setting: a server drive offers its
 * own sort types, so its order is stored per drive; local playlists share the app-wide order.
 */
fun Folder.hasCustomSort(): Boolean = isOnline
