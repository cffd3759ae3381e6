/*
 * Hands the stored title and artist, the song's id string from SongMapper, and the optional MIME
 * type to the callback, in that order.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.drive.codec.SongMapper
import com.norvitix.puremusic.db.model.ServerAudioFormat
import com.norvitix.puremusic.model.SongDetail

internal class SongDetailsCallback(
    private val song: SongDetail,
    private val callback: (String, String, String, String?) -> Unit,
    private val title: String,
    private val artist: String,
    private val meta: ServerAudioFormat?
) {
    fun run() {
        val idString = SongMapper.getIdString(song.song)
        // A null meta still makes the call, passing null as the MIME type argument.
        callback.invoke(title, artist, idString, meta?.mimeType)
    }
}
