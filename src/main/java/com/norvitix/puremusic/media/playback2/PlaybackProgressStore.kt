/*
 * Remembers, for each album, playlist or folder, the last song played there and how far into it
 * playback got. It uses six SettingsCache stores, each keyed by the container id as a string.
 * Progress is kept as a single "audioId=progress" string, so each container holds only its latest
 * song's position. The get methods return that position only when the stored audio id equals the
 * requested one, and return null otherwise or when parsing fails. The song stores hold a plain
 * long per container and return -1 when nothing was saved.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.media.settings.SettingsCache

object PlaybackProgressStore {

    private val progressInAlbum =
        SettingsCache.getSettings("progress_in_album")

    private val progressInPlaylist =
        SettingsCache.getSettings("progress_in_playlist")

    private val songInAlbum =
        SettingsCache.getSettings("song_in_album")

    private val songInPlaylist =
        SettingsCache.getSettings("song_in_playlist")

    private val songInFolder =
        SettingsCache.getSettings("song_in_folder")

    private val progressInFolder =
        SettingsCache.getSettings("progress_in_folder")

    fun saveAlbumProgress(progress: Int, albumId: Long, audioId: Long) {
        // This replaces any earlier entry for the album; for example, audioId 42 at progress 15000
        // is stored as "42=15000".
        progressInAlbum.putString(albumId.toString(), "$audioId=$progress")
    }

    fun getAlbumProgress(albumId: Long, audioId: Long): Int? {
        return try {
            // The empty default for a missing key fails the "=" check below, so the method returns
            // null.
            val pcs = progressInAlbum.getString(albumId.toString(), "")
            if (pcs.contains("=")) {
                // "42=15000" splits into ["42", "15000"], so asking for audioId 42 yields 15000
                // and any other id yields null.
                val items = pcs.split("=")
                val audioIdValue = items[0]
                val progress = items[1]
                if (audioIdValue.toLong() == audioId) {
                    progress.toInt()
                } else null
            } else null
        } catch (e: Exception) {
            // A malformed value such as "x=5" makes toLong throw, and it is reported here as no
            // saved progress.
            null
        }
    }

    fun savePlaylistProgress(progress: Int, playlistId: Long, audioId: Long) {
        progressInPlaylist.putString(playlistId.toString(), "$audioId=$progress")
    }

    /**
     * Parses the stored value the same way as getAlbumProgress, but with explicit returns.
     */
    fun getPlaylistProgress(playlistId: Long, audioId: Long): Int? {
        try {
            val pcs = progressInPlaylist.getString(playlistId.toString(), "")
            if (pcs.contains("=")) {
                val items = pcs.split("=")
                val audioIdValue = items[0]
                val progress = items[1]
                return if (audioIdValue.toLong() == audioId) {
                    progress.toInt()
                } else null
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    fun saveFolderProgress(progress: Int, folderId: Long, audioId: Long) {
        progressInFolder.putString(folderId.toString(), "$audioId=$progress")
    }

    /**
     * Parses the stored value the same way as getAlbumProgress, but for the folder store.
     */
    fun getFolderProgress(folderId: Long, audioId: Long): Int? {
        try {
            val pcs = progressInFolder.getString(folderId.toString(), "")
            if (pcs.contains("=")) {
                val items = pcs.split("=")
                val audioIdValue = items[0]
                val progress = items[1]
                return if (audioIdValue.toLong() == audioId) {
                    progress.toInt()
                } else null
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    fun saveSongInAlbum(songId: Long, albumId: Long) {
        // Keyed by album id, so each later save for the same album overwrites the earlier song id.
        songInAlbum.putLong(albumId.toString(), songId)
    }

    fun saveSongInFolder(songId: Long, folderId: Long) {
        songInFolder.putLong(folderId.toString(), songId)
    }

    fun getSongInAlbum(albumId: Long): Long {
        // A result of -1 means no song was recorded for this album.
        return songInAlbum.getLong(albumId.toString(), -1)
    }

    fun saveSongInPlaylist(songId: Long, playlistId: Long) {
        songInPlaylist.putLong(playlistId.toString(), songId)
    }

    fun getSongInPlaylist(playlistId: Long): Long {
        return songInPlaylist.getLong(playlistId.toString(), -1)
    }

    fun getSongInFolder(folderId: Long): Long {
        return songInFolder.getLong(folderId.toString(), -1)
    }

}
