/*
 * Pages through playlists and adds a fixed list of song ids to a chosen playlist. fetchSongs turns
 * a numeric string cursor into an offset, asks collectSongs for one page from the shared
 * MusicRepository viewed as an AlbumStore, and returns that page with the next offset as a string
 * cursor. collectSongs pairs each playlist with a song count and a cover song, read from the store
 * for ordinary playlists or from FolderChildren for folder-backed ones.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist.folder

import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.drive.api.DriveApiImpl
import com.norvitix.puremusic.media.compose.feature.setting.cache.FolderChildren
import com.norvitix.puremusic.media.data.AlbumStore
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.model.PlaylistWrapper
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.SongInfoBuilder

class PlaylistSongLoader(
    private val songIds: List<Long>
) : PlaylistAdder {

    private val mediaEngine = MusicRepository.getInstance()

    override suspend fun fetchSongs(cursor: String?, count: Int, mode: Int): Result<Pair<List<PlaylistWrapper>, String?>> {
        // A null or non-numeric cursor starts from offset 0.
        val offset = cursor?.toIntOrNull() ?: 0
        val resultList = collectSongs(mediaEngine as AlbumStore, offset, count, mode)
        // The next cursor is offset plus count whatever the page size, so offset 20 with count 20
        // gives "40".
        val nextCursor = (offset + count).toString()
        return Result.success(resultList to nextCursor)
    }

    override suspend fun addToPlaylist(entity: PlaylistEntity): Result<Unit> {
        // The Result from DriveApiImpl is returned unchanged, so its failures reach the caller as
        // they are.
        return DriveApiImpl(entity.sourceId).addSongsToPlaylist(entity.playListId, entity.playlistName, songIds, emptyList<Any>())
    }

    companion object {

        suspend fun collectSongs(
            engine: AlbumStore, offset: Int, count: Int, mode: Int
        ): List<PlaylistWrapper> {
            // Modes 3 and 5 both call setFlags and differ only in the boolean, while every other
            // mode goes to updateRange.
            val playlists = when (mode) {
                3 -> engine.setFlags(offset, count, false)
                5 -> engine.setFlags(offset, count, true)
                else -> engine.updateRange(offset, count)
            }

            val resultList = mutableListOf<PlaylistWrapper>()

            playlists.forEach { playlist ->
                val sourceKey = playlist.refFolder
                // A null or empty refFolder marks an ordinary playlist, whose count and cover come
                // from the store.
                val playlistWrapper = if (sourceKey.isNullOrEmpty()) {
                    var songId: SongDetail? = null
                    // The cover stays null unless both markPlayed and getItemById return
                    // something.
                    val itemId = engine.markPlayed(playlist.playListId)
                    if (itemId != null) {
                        val item = engine.getItemById(itemId.songId)
                        if (item != null) {
                            songId =  SongInfoBuilder.buildSongInfo(item)
                        }
                    }
                    val songSize = engine.removeById(playlist.playListId)
                    PlaylistWrapper(playlist, songSize, songId)
                } else {
                    // Folder playlists keep "driveId::folderPath" as their source key
                    val keys = sourceKey.split("::")
                    if (keys.size == 2) {
                        // A driveId of 0 or non-numeric text becomes null, so "0::/Music" passes a
                        // null drive with the path "/Music".
                        val driveId = keys[0].toLongOrNull()?.takeIf { it != 0L }
                        val folderPath = keys[1]
                        val first = FolderChildren.getFirstChild(driveId, folderPath)
                        val songInfo = first?.let { SongInfoBuilder.buildSongInfo(it) }
                        val songSize = FolderChildren.countChildren(driveId, folderPath)
                        PlaylistWrapper(playlist, songSize, songInfo)
                    } else {
                        // A key that does not split into exactly two parts, such as "a::b::c",
                        // gets a count of 0 and no cover.
                        PlaylistWrapper(playlist, 0, null)
                    }

                }
                resultList.add(playlistWrapper)
            }
            return resultList
        }
    }
}
