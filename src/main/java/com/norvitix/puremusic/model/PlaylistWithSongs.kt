/*
 * Plain holder for a playlist, its songs, a song count and an untyped cover.
 */
package com.norvitix.puremusic.model

import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.Song

class PlaylistWithSongs(
    val playlist: PlaylistEntity,
    val songCount: Int,
    val songs: List<Song>,
    val cover: Any?
)
