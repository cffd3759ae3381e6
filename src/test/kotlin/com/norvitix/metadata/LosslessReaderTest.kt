package com.norvitix.metadata

import com.norvitix.metadata.core.OpenTagger
import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.ArtworkTagField
import com.norvitix.metadata.core.model.MetadataInfo
import com.norvitix.metadata.core.model.MetadataTag
import com.norvitix.metadata.core.model.MetadataTagField
import com.norvitix.metadata.core.model.StringTagField
import com.norvitix.metadata.core.source.ByteArraySource
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * flac, wav, aiff, ape and dsf read through OpenTagger. The flac, wav and aiff files were made with
 * ffmpeg (0.1 s sine at 8000 Hz, `-metadata title=T artist=A album=B track=3 genre=Rock date=2020`,
 * flac also lyrics=L and an 8x8 PNG cover, its padding block cut); the wav carries a LIST INFO
 * chunk before the data and an "id3 " chunk (the aiff's ID3v2.4 tag) after it. ffmpeg cannot
 * write APE or DSF, so those are built here.
 */
class LosslessReaderTest {

    private val fields = listOf(
        MetadataTagField.TITLE, MetadataTagField.ARTIST, MetadataTagField.ALBUM,
        MetadataTagField.TRACK, MetadataTagField.GENRE, MetadataTagField.YEAR
    )

    private fun bytes(name: String) = javaClass.getResourceAsStream("/metadata/$name")!!.readBytes()

    private fun read(suffix: String, bytes: ByteArray): Result<MetadataInfo> = runBlocking {
        OpenTagger.read(suffix, ByteArraySource(bytes), ReaderProperties(sourceLength = bytes.size.toLong()))
    }

    private fun MetadataInfo.texts() = fields.map { (getField(it)?.firstOrNull() as? StringTagField)?.value }

    private fun MetadataTag.texts() = fields.map { (get(it).firstOrNull() as? StringTagField)?.value }

    private val tags = listOf("T", "A", "B", "3", "Rock", "2020")

    /** Writes [v] as an [n] byte little-endian number. */
    private fun ByteArrayOutputStream.le(v: Long, n: Int) = repeat(n) { write((v shr (8 * it)).toInt() and 0xFF) }

    @Test
    fun flac() {
        val info = read("flac", bytes("tiny.flac")).getOrThrow()
        assertEquals(tags, info.texts())
        assertEquals("L", (info.getField(MetadataTagField.LYRICS)!!.single() as StringTagField).value)
        val cover = info.getField(MetadataTagField.COVER_ART)!!.single() as ArtworkTagField
        assertEquals("image/png", cover.mimeType)
        assertEquals(96, cover.value.size)
        with(info.streamInfo) {
            assertEquals(listOf(8000, 1, 16), listOf(sampleRate, channelCount, bitsPerSample))
            assertEquals(800L, sampleCount)
            // FlacReader keeps the duration in microseconds
            assertEquals(100_000L, duration)
        }
    }

    @Test
    fun wavListBeforeDataAndId3After() {
        val info = read("wav", bytes("tiny-list-id3.wav")).getOrThrow()
        assertEquals(listOf("wav", "ID3V2.4"), info.tags.map { it.tagType })
        assertEquals(tags, info.tags[0].texts())
        assertEquals(tags, info.texts())
        assertEquals(Charsets.UTF_8.name(), (info.getField(MetadataTagField.TITLE)!!.single() as StringTagField).charset.name())
        with(info.streamInfo) {
            assertEquals(listOf(8000, 1, 16, 1), listOf(sampleRate, channelCount, bitsPerSample, formatType))
            assertEquals(100L, duration)
            assertEquals(128, bitRate)
        }
    }

    @Test
    fun aiff() {
        val info = read("aiff", bytes("tiny-id3.aiff")).getOrThrow()
        // the NAME chunk gives the AIFF tag, the ID3 chunk after the sound data the other
        assertEquals(listOf("AIFF", "ID3V2.4"), info.tags.map { it.tagType })
        assertEquals("T", (info.getField(MetadataTagField.TITLE)!!.single() as StringTagField).value)
        assertEquals(listOf("T", "A", "B", "3"), info.tags[1].texts().take(4))
        with(info.streamInfo) {
            assertEquals(listOf(8000, 1, 16), listOf(sampleRate, channelCount, bitsPerSample))
            assertEquals(100L, duration)
        }
    }

    @Test
    fun wavOddDataChunkThenList() {
        val out = ByteArrayOutputStream()
        fun le(v: Long, n: Int) = out.le(v, n)
        // 8-bit mono PCM with three sample bytes and the pad byte, then a LIST INFO chunk with INAM "T"
        out.write("RIFF".toByteArray()); le(4 + 24 + 12 + 22L, 4); out.write("WAVE".toByteArray())
        out.write("fmt ".toByteArray()); le(16, 4); le(1, 2); le(1, 2); le(8000, 4); le(8000, 4); le(1, 2); le(8, 2)
        out.write("data".toByteArray()); le(3, 4); out.write(byteArrayOf(1, 2, 3, 0))
        out.write("LIST".toByteArray()); le(14, 4); out.write("INFOINAM".toByteArray()); le(2, 4); out.write(byteArrayOf('T'.code.toByte(), 0))

        val info = read("wav", out.toByteArray()).getOrThrow()
        assertEquals("T", (info.getField(MetadataTagField.TITLE)!!.single() as StringTagField).value)
    }

    @Test
    fun aifcOddSoundDataThenName() {
        val buf = ByteArrayOutputStream()
        val out = DataOutputStream(buf)
        // AIFC COMM: 1 channel, 800 frames, 16 bits, 8000 Hz as an 80-bit float, "NONE" and an empty name (with pad)
        out.write("FORM".toByteArray()); out.writeInt(64); out.write("AIFC".toByteArray())
        out.write("COMM".toByteArray()); out.writeInt(24); out.writeShort(1); out.writeInt(800); out.writeShort(16)
        out.write(byteArrayOf(0x40, 0x0B, 0xFA.toByte(), 0, 0, 0, 0, 0, 0, 0)); out.write("NONE".toByteArray()); out.write(ByteArray(2))
        // SSND of odd size (offset, block size, one byte) with its pad byte, then NAME "T"
        out.write("SSND".toByteArray()); out.writeInt(9); out.write(ByteArray(10))
        out.write("NAME".toByteArray()); out.writeInt(1); out.write(byteArrayOf('T'.code.toByte(), 0))

        val info = read("aiff", buf.toByteArray()).getOrThrow()
        assertEquals("T", (info.getField(MetadataTagField.TITLE)!!.single() as StringTagField).value)
        with(info.streamInfo) { assertEquals(listOf(8000, 1, 16), listOf(sampleRate, channelCount, bitsPerSample)) }
    }

    @Test
    fun ape() {
        val out = ByteArrayOutputStream()
        fun le(v: Long, n: Int) = out.le(v, n)
        // APE_DESCRIPTOR (version 3990), then APE_HEADER: two frames of 4410 blocks at 44100 Hz
        out.write("MAC ".toByteArray()); le(3990, 2); le(0, 2); le(52, 4); le(24, 4)
        repeat(5) { le(0, 4) }; out.write(ByteArray(16))
        le(2000, 2); le(0, 2); le(4410, 4); le(4410, 4); le(2, 4); le(16, 2); le(2, 2); le(44100, 4)
        out.write(ByteArray(200))
        // APEv2 tag items and footer
        val items = ByteArrayOutputStream()
        fun item(key: String, value: ByteArray) {
            items.le(value.size.toLong(), 4); items.le(0, 4)
            items.write(key.toByteArray()); items.write(0); items.write(value)
        }
        listOf("TITLE" to "T", "ARTIST" to "A", "ALBUM" to "B", "TRACK" to "3", "GENRE" to "Rock", "YEAR" to "2020", "LYRICS" to "L")
            .forEach { (k, v) -> item(k, v.toByteArray()) }
        item("Cover Art (Front)", "image/png".toByteArray() + 0 + byteArrayOf(1, 2, 3))
        out.write(items.toByteArray())
        out.write("APETAGEX".toByteArray()); le(2000, 4); le(items.size() + 32L, 4); le(8, 4); le(0, 4); out.write(ByteArray(8))
        val bytes = out.toByteArray()

        val info = read("ape", bytes).getOrThrow()
        assertEquals("ape", info.tags.single().tagType)
        assertEquals(tags, info.texts())
        assertEquals("L", (info.getField(MetadataTagField.LYRICS)!!.single() as StringTagField).value)
        val cover = info.getField(MetadataTagField.COVER_ART)!!.single() as ArtworkTagField
        assertEquals("image/png", cover.mimeType)
        assertEquals(listOf<Byte>(1, 2, 3), cover.value.toList())
        with(info.streamInfo) {
            assertEquals(listOf(44100, 2, 16), listOf(sampleRate, channelCount, bitsPerSample))
            assertEquals(8820L, sampleCount)
            assertEquals(200L, duration)
            assertEquals(bytes.size * 8 / 200, bitRate)
        }
    }

    @Test
    fun dsf() {
        // ID3v2.3 tag with TIT2 and TPE1 (ISO-8859-1 text)
        val frames = ByteArrayOutputStream()
        for ((id, text) in listOf("TIT2" to "T", "TPE1" to "A")) {
            frames.write(id.toByteArray()); frames.write(byteArrayOf(0, 0, 0, (text.length + 1).toByte(), 0, 0, 0))
            frames.write(text.toByteArray())
        }
        val id3 = "ID3".toByteArray() + byteArrayOf(3, 0, 0, 0, 0, 0, frames.size().toByte()) + frames.toByteArray()
        val out = ByteArrayOutputStream()
        fun le(v: Long, n: Int) = out.le(v, n)
        val dataSize = 12 + 64L
        val metadataOffset = 28 + 52 + dataSize
        out.write("DSD ".toByteArray()); le(28, 8); le(metadataOffset + id3.size, 8); le(metadataOffset, 8)
        out.write("fmt ".toByteArray()); le(52, 8); le(1, 4); le(0, 4); le(2, 4); le(2, 4); le(2822400, 4); le(1, 4); le(256, 8); le(4096, 4); le(0, 4)
        out.write("data".toByteArray()); le(dataSize, 8); out.write(ByteArray(64))
        out.write(id3)

        val info = read("dsf", out.toByteArray()).getOrThrow()
        assertEquals(listOf("T", "A"), info.texts().take(2))
    }

    @Test
    fun unknownSuffixAndTruncatedFlacFail() {
        assertTrue(read("xyz", bytes("tiny.flac")).exceptionOrNull() is IllegalArgumentException)
        // "fLaC" and half of the STREAMINFO block
        val truncated = bytes("tiny.flac").copyOf(4 + 4 + 17)
        assertTrue(read("flac", truncated).isFailure)
    }
}
