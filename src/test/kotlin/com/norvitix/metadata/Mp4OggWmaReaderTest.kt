/*
 * Reads small ffmpeg-made files from the test resources through OpenTagger. It checks that m4a,
 * Ogg Vorbis, Ogg Opus and WMA all report the same tags and plausible stream values. bytes() loads
 * a file from the /metadata resource folder, and read() runs the suspend reader with runBlocking.
 * assertTags and assertStream hold the checks that every format shares.
 */
package com.norvitix.metadata

import com.norvitix.metadata.core.OpenTagger
import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.ArtworkTagField
import com.norvitix.metadata.core.model.MetadataInfo
import com.norvitix.metadata.core.model.MetadataTagField
import com.norvitix.metadata.core.model.StringTagField
import com.norvitix.metadata.core.source.ByteArraySource
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * m4a, Ogg Vorbis, Ogg Opus and WMA read through OpenTagger. The files were made with ffmpeg
 * (`-metadata title=T artist=A album=B track=3/9 genre=Rock date=2020 lyrics=L`, WMA with
 * WM/Year and WM/Lyrics); the m4a, Vorbis and WMA files carry the same 8x8 PNG cover (m4a as
 * attached_pic, Vorbis as a METADATA_BLOCK_PICTURE comment, WMA as a WM/Picture attribute added to
 * the header afterwards).
 */
class Mp4OggWmaReaderTest {

    /**
     * The !! throws at once when a resource file is missing, so a lost file fails the test loudly.
     */
    private fun bytes(name: String) = javaClass.getResourceAsStream("/metadata/$name")!!.readBytes()

    private fun read(suffix: String, bytes: ByteArray): Result<MetadataInfo> = runBlocking {
        OpenTagger.read(suffix, ByteArraySource(bytes), ReaderProperties(sourceLength = bytes.size.toLong()))
    }

    /**
     * A missing field or a non-string value yields null here instead of throwing, and that null
     * then shows up in the list comparison.
     */
    private fun MetadataInfo.text(field: MetadataTagField) = (getField(field)?.firstOrNull() as? StringTagField)?.value

    private fun assertTags(info: MetadataInfo, track: String, cover: Boolean) {
        // The expected track text depends on the container: the Ogg files keep "3/9" as written,
        // while m4a and WMA give "3".
        assertEquals(listOf("T", "A", "B", track, "Rock", "2020", "L"), listOf(
            MetadataTagField.TITLE, MetadataTagField.ARTIST, MetadataTagField.ALBUM, MetadataTagField.TRACK,
            MetadataTagField.GENRE, MetadataTagField.YEAR, MetadataTagField.LYRICS
        ).map { info.text(it) })
        if (cover) {
            // single() also fails when more than one cover was read.
            val artwork = info.getField(MetadataTagField.COVER_ART)!!.single() as ArtworkTagField
            assertEquals(96, artwork.value.size)
            assertEquals(0x89.toByte(), artwork.value[0])
        }
    }

    private fun assertStream(info: MetadataInfo, duration: Long, sampleRate: Int) {
        assertEquals(duration, info.streamInfo.duration)
        assertEquals(sampleRate, info.streamInfo.sampleRate)
        assertEquals(1, info.streamInfo.channelCount)
        // A null bit rate counts as 0, so it fails the check.
        assertTrue((info.streamInfo.bitRate ?: 0) > 0)
    }

    @Test
    fun m4a() {
        val info = read("m4a", bytes("tiny.m4a")).getOrThrow()
        assertTags(info, "3", cover = true)
        assertEquals("1", info.text(MetadataTagField.DISC_NO))
        assertStream(info, 1000, 8000)
    }

    @Test
    fun oggVorbis() {
        val info = read("ogg", bytes("tiny-vorbis.ogg")).getOrThrow()
        assertTags(info, "3/9", cover = true)
        assertStream(info, 1000, 8000)
    }

    @Test
    fun oggOpus() {
        val info = read("ogg", bytes("tiny-opus.ogg")).getOrThrow()
        assertTags(info, "3/9", cover = false)
        assertStream(info, 1000, 48000)
    }

    @Test
    fun wma() {
        val info = read("wma", bytes("tiny.wma")).getOrThrow()
        assertTags(info, "3", cover = true)
        assertEquals("image/png", (info.getField(MetadataTagField.COVER_ART)!!.single() as ArtworkTagField).mimeType)
        assertStream(info, 320, 8000)
    }

    @Test
    fun truncatedM4aFails() {
        // ffmpeg writes moov at the end, so cutting the tail cuts into moov
        val bytes = bytes("tiny.m4a")
        // Cutting the last 100 bytes leaves the moov box incomplete, and the reader must report
        // that as a failure Result.
        assertTrue(read("m4a", bytes.copyOf(bytes.size - 100)).isFailure)
    }
}
