/*
 * Extension names that the add-to-playlist actions use. id and name read the entity's playListId
 * and playlistName. The two functions take the matching string resources from the Res.string
 * object the caller passes in.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist.actions

import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.added_song_count_to_playlist
import com.norvitix.puremusic.resources.strings.added_song_count_to_playlist_success
import org.jetbrains.compose.resources.StringResource

// The names the add actions (AddPlaylistSongAction, AddPlaylistSongsAction) call.

val PlaylistEntity.id: Long get() = playListId

val PlaylistEntity.name: String get() = playlistName

internal fun getAddedSongCountToPlaylist(strings: Res.string): StringResource = strings.added_song_count_to_playlist

internal fun getAddedSongCountToPlaylistSuccess(strings: Res.string): StringResource = strings.added_song_count_to_playlist_success
