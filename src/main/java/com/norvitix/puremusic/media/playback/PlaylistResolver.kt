/*
 * Returns the playlist stored under the fixed id -1000, creating and inserting it when absent. The
 * Boolean is true only when a new row was inserted.
 */
package com.norvitix.puremusic.media.playback

import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.media.data.AlbumStore
import kotlin.time.Clock

object PlaylistResolver {
    suspend fun resolvePlaylist(
        albumStore: AlbumStore,
        keyword: String
    ): Pair<PlaylistEntity, Boolean> {
        // 固定 ID（-1000）的歌单：已存在则直接返回，否则新建并写入
        val existing = albumStore.getPlaylist(-1000L)
        if (existing != null) return existing to false

        // An existing playlist is returned as stored, even if its fields differ from the keyword
        // given here.
        val created = PlaylistEntity(
            -1000L,
            keyword,
            "",
            0L,
            Clock.System.now().toEpochMilliseconds(),
            "F",
            null
        )
        albumStore.insertPlaylist(created)
        return created to true
    }
}
