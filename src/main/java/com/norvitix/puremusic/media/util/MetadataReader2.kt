/*
 * Reads audio tags either from a local file path or from a remote URL through OpenTagger, and
 * turns the result into a NativeMediaMetadataWrapper. Both read functions first take a Mutex keyed
 * by the path or file name, so reads sharing a key run one at a time. Inside the lock they build
 * ReaderProperties with the current detectorFactory and hand the OpenTagger result to
 * buildTrackInfo. buildTrackInfo picks single tag values, drops empty strings, parses numbers and
 * derives a MIME type, keeping the Result's success or failure. Setting the charset detector
 * factory before reading lets every later read use it.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.metadata.core.CharsetDetectorFactory
import com.norvitix.metadata.core.OpenTagger
import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.ArtworkTagField
import com.norvitix.metadata.core.model.AudioFileType
import com.norvitix.metadata.core.model.MetadataInfo
import com.norvitix.metadata.core.model.MetadataTagField
import com.norvitix.metadata.core.model.StringTagField
import com.norvitix.metadata.core.source.FileSource
import com.norvitix.metadata.core.source.MetaSource
import com.norvitix.metadata.core.util.UTF_8
import com.norvitix.puremusic.media.playback2.NativeMediaMetadata
import com.norvitix.puremusic.media.playback2.NativeMediaMetadataWrapper
import com.norvitix.puremusic.media.playback2.filterNullString
import com.norvitix.puremusic.drive.codec.getExtension
import com.norvitix.puremusic.util.Logger2
import com.fleeksoft.charset.Charsets
import java.nio.charset.Charset
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object MetadataReader2 {

    /**
     * Holds one Mutex per key; getMutex creates an entry on first use and returns the same Mutex
     * for each later call with that key.
     */
    private val mutexes = mutableMapOf<String, Mutex>()

    private fun getMutex(key: String): Mutex {
        return mutexes.getOrPut(key) { Mutex() }
    }

    /**
     * Read when each call builds its ReaderProperties, so a factory set with
     * setCharsetDetectorFactory affects only reads that start after it.
     */
    var detectorFactory: CharsetDetectorFactory? = null
        private set

    fun setCharsetDetectorFactory(factory: CharsetDetectorFactory) {
        detectorFactory = factory
    }

    /**
     * Two reads of the same path wait for each other, while reads of different paths can overlap;
     * the source length comes from LocalFile(path).getSize() and the extension is passed as the
     * suffix.
     */
    suspend fun readMetadata(path: String): Result<NativeMediaMetadataWrapper?> {
        val mutex: Mutex = getMutex(path)
        mutex.withLock {
            val fileSource: MetaSource = FileSource(filePath = path)
            val readerProperties: ReaderProperties = ReaderProperties(
                defaultCharset = Charsets.UTF_8,
                sourceLength = LocalFile(path).getSize(),
                charsetDetectorFactory = detectorFactory
            )
            val testInfo: Result<MetadataInfo> = OpenTagger.read(
                suffix = getExtension(path),
                metaSource = fileSource,
                metadataReaderSettings = readerProperties
            )

            return buildTrackInfo(testInfo, path)
        }
    }

    /**
     * The lock key is fileName, not url, so two URLs with the same file name also wait for each
     * other; lyricsCharset goes in as forceCharset and no source length is given, unlike
     * readMetadata.
     */
    suspend fun readRemoteMetadata(url: String, fileName: String, lyricsCharset: Charset?): Result<NativeMediaMetadataWrapper?> {
        val mutex: Mutex = getMutex(fileName)
        mutex.withLock {
            val readerProperties: ReaderProperties = ReaderProperties(
                defaultCharset = Charsets.UTF_8,
                forceCharset = lyricsCharset,
                charsetDetectorFactory = detectorFactory
            )
            val testInfo: Result<MetadataInfo> = OpenTagger.read(
                suffix = getExtension(fileName),
                url = url,
                httpClient = NetworkClients.client,
                metadataReaderSettings = readerProperties
            )

            return buildTrackInfo(testInfo, fileName)
        }
    }

    /**
     * Returns success(null) when the read worked but info.showTag is null, success with a wrapper
     * when a tag is present, and the read's own exception, after logging it, when the read failed.
     */
    private fun buildTrackInfo(testInfo: Result<MetadataInfo>, path: String): Result<NativeMediaMetadataWrapper?> {
        if (testInfo.isSuccess) {
            val info = testInfo.getOrNull()!!
            val tag = info.showTag ?: return Result.success(null)

            // Title, album, artist, album artist and genre come from info.getField, whose result
            // may be null, while the other fields come from tag.get; in each case only the first
            // entry is used and an entry of another type counts as missing.
            val title = (info.getField(MetadataTagField.TITLE)
                ?.firstOrNull() as? StringTagField)?.value
            val album = (info.getField(MetadataTagField.ALBUM)
                ?.firstOrNull() as? StringTagField)?.value
            val artist = (info.getField(MetadataTagField.ARTIST)
                ?.firstOrNull() as? StringTagField)?.value
            val albumArtist = (info.getField(MetadataTagField.ALBUM_ARTIST)
                ?.firstOrNull() as? StringTagField)?.value
            // Only a plain integer string gives a year: "2001" gives 2001, while "2001-05" fails
            // toIntOrNull and gives null.
            val year = (tag.get(MetadataTagField.YEAR)
                .firstOrNull() as? StringTagField)?.value?.toIntOrNull()
            val track = (tag.get(MetadataTagField.TRACK)
                .firstOrNull() as? StringTagField)?.value
            val artwork = (tag.get(MetadataTagField.COVER_ART)
                .firstOrNull() as? ArtworkTagField)?.value
            var lyrics = (tag.get(MetadataTagField.LYRICS)
                .firstOrNull() as? StringTagField)?.value
            val genre = (info.getField(MetadataTagField.GENRE)
                ?.firstOrNull() as? StringTagField)?.value

            val bitRates = info.streamInfo.bitRate
            val sampleRate = info.streamInfo.sampleRate

            val discNo = (tag.get(MetadataTagField.DISC_NO)
                .firstOrNull() as? StringTagField)?.value

            // When no LYRICS field was found, the first string field whose field id starts with
            // "lyrics-" is used instead, for example a field named "lyrics-eng".
            if (lyrics == null) {
                val field = tag.getAll().firstOrNull {
                    it is StringTagField && it.fieldId.field.startsWith("lyrics-")
                } as? StringTagField
                if (field != null) {
                    lyrics = field.value
                }
            }

            // treat empty strings as missing
            val finalTitle = if (title.isNullOrEmpty()) null else title
            val finalAlbum = if (album.isNullOrEmpty()) null else album
            val finalArtist = if (artist.isNullOrEmpty()) null else artist
            val finalAlbumArtist = if (albumArtist.isNullOrEmpty()) null else albumArtist
            val finalLyrics = if (lyrics.isNullOrEmpty()) null else lyrics

            // "3/12" or "3.0" -> 3
            fun parseNumber(str: String): Int? {
                // Only the text before the first separator is parsed: "03" gives 3, "/12" gives
                // null because the empty first part fails toIntOrNull, and "A1" gives null.
                return if (str.contains("/")) {
                    str.split("/").firstOrNull()?.toIntOrNull()
                } else if (str.contains(".")) {
                    str.split(".").firstOrNull()?.toIntOrNull()
                } else {
                    str.toIntOrNull()
                }
            }

            val finalTrack = track?.let { parseNumber(it) }
            // DISC_NO "2/3" gives 2 here, the disc number, not the total.
            val finalDiscNo = discNo?.let { parseNumber(it) }

            // 0x2001 is the WAVE_FORMAT_DTS format tag
            var mimeType = if (info.fileType == AudioFileType.Wav) {
                // Only a WAV file with this format tag gets a MIME type; every other file passes
                // null.
                if (info.streamInfo.formatType == 0x2001) {
                    "audio/dts"
                } else {
                    null
                }
            } else {
                null
            }

            // albumArtist is passed through filterNullString as well, after the empty check.
            val nativeMetadata = NativeMediaMetadata(
                title = finalTitle,
                album = finalAlbum,
                artist = finalArtist,
                albumArtist = finalAlbumArtist?.let { filterNullString(it) },
                year = year,
                trackNumber = finalTrack,
                artworkData = artwork,
                lyric = finalLyrics,
                bitrate = bitRates,
                sampleRate = sampleRate,
                discNum = finalDiscNo,
                mimeType = mimeType,
                genre = genre,
            )

            // The second argument of the wrapper is always null on this path.
            return Result.success(NativeMediaMetadataWrapper(nativeMetadata, null))
        } else {
            val error = testInfo.exceptionOrNull()
            // The same exception is logged with the path under the "OpenMrwUtil" tag and then
            // returned, so the caller gets the reader's own error.
            Logger2.error("testInfo error $path ${testInfo.exceptionOrNull()?.message}", "OpenMrwUtil", testInfo.exceptionOrNull())
            return Result.failure(error!!)
        }
    }

}
