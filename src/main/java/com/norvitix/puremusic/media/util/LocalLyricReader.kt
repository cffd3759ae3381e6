/*
 * Looks for lyrics in two places in order and returns the first non-blank text. The first is the
 * .lrc sibling, read through LyricParser's charset fallback; the second is the LYRICS tag of the
 * audio file, parsed by OpenTagger.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.metadata.core.OpenTagger
import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.MetadataTagField
import com.norvitix.metadata.core.model.StringTagField
import com.norvitix.metadata.core.source.FileSource
import com.norvitix.puremusic.model.SongDetail
import java.io.File

/**
 * The lyrics of a song file on this machine, for [LyricUtilV2]: the `.lrc` lying beside the file
 * (same name), else the lyrics embedded in its tags, read with the tag library. Null when neither
 * has any.
 */
object LocalLyricReader : LyricUtilV2.LyricLocalProvider {
    override suspend fun getLyricLocalType(song: SongDetail): String? {
        val lrcPath = replaceExtensionWithLrc(song.song) as String
        if (File(lrcPath).isFile) {
            // A blank or unreadable .lrc falls through to the embedded tags instead of returning.
            LyricParser.readLyricFile(lrcPath)?.takeIf { it.isNotBlank() }?.let { return it }
        }
        val file = File(song.song.url)
        // song.url is taken as a local path; a url that names no regular file here gives null.
        if (!file.isFile) return null
        // The reader is chosen by the lowercase extension and given the file length; a failed read
        // gives null instead of throwing.
        val info = OpenTagger.read(file.extension.lowercase(), FileSource(file.path), ReaderProperties(sourceLength = file.length()))
            .getOrNull() ?: return null
        return info.getField(MetadataTagField.LYRICS)?.filterIsInstance<StringTagField>()
            ?.firstOrNull { it.value.isNotBlank() }?.value
    }
}
