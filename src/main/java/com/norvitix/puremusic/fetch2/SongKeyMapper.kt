/*
 * Builds Coil cache keys for song covers and remembers them per song id for as long as this keyer
 * lives. Songs with their own artwork get per-file keys, while all others share a per-album key.
 */
package com.norvitix.puremusic.fetch2

import coil3.key.Keyer
import coil3.request.Options
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.codec.SongMapper
import com.norvitix.puremusic.media.util.FileNodeFactory
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.runBlocking

class SongKeyMapper : Keyer<SongDetail> {
    /**
     * A cached key is never recomputed, so later changes to a file's artwork or timestamp go
     * unseen by this instance.
     */
    private val cache = HashMap<Long, String>()
    /**
     * runBlocking lets the synchronous key method call the suspending metadata read, which blocks
     * the calling thread on each cache miss.
     */
    override fun key(data: SongDetail, options: Options): String = cache[data.song.id] ?: runBlocking {
        val song: Song = data.song

        if (SongMapper.isFolder(song)) {
            val exist = hasCover(song)
            if (exist) {
                // Songs with their own cover are keyed by file modification time
                val fileNode = FileNodeFactory.create(song.path)
                val s = "song_" + song.id + "_" + fileNode.getLastModified()
                cache[song.id] = s
                return@runBlocking s
            }
        }
        // A null album gives the key album_match_null, which all such songs share.
        val s = "album_match_" + data.album?.id
        cache[song.id] = s
        return@runBlocking s
    }

    private suspend fun hasCover(song: Song): Boolean{
        return CoverChecker.hasCover(song)
    }


}
