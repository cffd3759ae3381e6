package com.norvitix.puremusic.song

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.codec.PathUtils
import java.util.Locale

/**
 * The song URL helpers of the player: a song's mime type taken from its file extension in the
 * "audio/<ext>" form that the cache's content-type resolver also uses, and the way back from a
 * mime type to the file extension the local proxy puts in its file name.
 */
class MimeType(private val type: String) {
    /** The bare "type/subtype", without parameters. */
    fun getType(): String = type
}

/**
 * Parses a mime type such as "audio/flac; charset=binary" into its lower-case "type/subtype".
 */
fun parseMimeType(value: String): MimeType =
    MimeType(value.substringBefore(';').trim().lowercase(Locale.ROOT))

/**
 * The extension for an audio mime type; "audio/mpeg" is "mp3", "audio/mp4" is "m4a" and an
 * "x-" prefix is dropped ("audio/x-flac" is "flac").
 */
fun extensionForMimeType(type: String): String = when (type) {
    "audio/mpeg", "audio/mp3" -> "mp3"
    "audio/mp4", "audio/m4a", "audio/x-m4a", "audio/aac" -> "m4a"
    "audio/vorbis", "audio/opus" -> "ogg"
    "audio/wave", "audio/x-wav" -> "wav"
    else -> type.substringAfter('/', "").removePrefix("x-")
}

/**
 * The song's mime type from the extension of its path, e.g. "audio/flac" for "a/b.flac".
 */
fun Song.getMimeType(): String = "audio/" + PathUtils.getExtension(path).lowercase(Locale.ROOT)
