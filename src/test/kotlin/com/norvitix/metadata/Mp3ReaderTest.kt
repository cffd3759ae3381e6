/*
 * Builds MP3 byte arrays in memory and reads each one through OpenTagger.read, then checks the
 * text fields, cover art, tag type and stream numbers that come back. An array is either an ID3v2
 * tag made from frames and padding in front of the audio, or the audio with a 128-byte ID3v1 block
 * after it. frame and tag assemble the ID3v2 bytes, and read wraps the call in runBlocking with
 * the array's length as the source length. text takes the first string value of a field. Each test
 * builds its own bytes, so nothing is shared between tests.
 */
package com.norvitix.metadata

import com.norvitix.metadata.core.OpenTagger
import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.ArtworkTagField
import com.norvitix.metadata.core.model.MetadataInfo
import com.norvitix.metadata.core.model.MetadataTagField
import com.norvitix.metadata.core.model.StringTagField
import com.norvitix.metadata.core.reader.SimpleCharsetDetector
import com.norvitix.metadata.core.source.ByteArraySource
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** MP3 files built in memory: ID3 tags in front of ten MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, stereo). */
class Mp3ReaderTest {

    /**
     * Picture payload for the APIC and PIC frames; the tests only check that these bytes come back
     * unchanged, so it need not be a whole image.
     */
    private val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)

    /** Each frame is 144 * 128000 / 44100 = 417 bytes; ten frames last 10 * 1152 / 44100 s = 261 ms. */
    private val audio = ByteArray(4170).also { a -> for (i in 0 until 10) byteArrayOf(-1, -5, -112, 0).copyInto(a, i * 417) }

    /**
     * ID3v2 frame: the id, then the body size as plain big-endian bytes (three for v2.2, four
     * otherwise), two zero flag bytes outside v2.2, then the body. For example, a 300-byte body
     * gets the size bytes 0,0,1,44, or 0,1,44 under v2.2.
     */
    private fun frame(id: String, body: ByteArray, v22: Boolean = false): ByteArray =
        id.toByteArray() + (if (v22) 3 else 4).let { n -> ByteArray(n) { (body.size shr (8 * (n - 1 - it))).toByte() } } +
            (if (v22) ByteArray(0) else ByteArray(2)) + body

    /**
     * ID3v2 tag: "ID3", the major version byte, a zero revision and zero flags, then the body
     * length in four 7-bit bytes, with the 10-byte header not counted. For example, a 200-byte
     * body gives 0,0,1,72, since 200 = 1*128 + 72.
     */
    private fun tag(version: Int, vararg frames: ByteArray, padding: Int = 16): ByteArray {
        // With no frames the body is only the padding, so tag(3) is 10 + 16 = 26 bytes.
        val body = frames.fold(ByteArray(0)) { a, b -> a + b } + ByteArray(padding)
        return byteArrayOf('I'.code.toByte(), 'D'.code.toByte(), '3'.code.toByte(), version.toByte(), 0, 0) +
            ByteArray(4) { (body.size shr (7 * (3 - it)) and 0x7f).toByte() } + body
    }

    /**
     * Returns the reader's Result, so a test can call getOrThrow or check isFailure. The default
     * properties pass the array's byte count as the source length.
     */
    private fun read(bytes: ByteArray, props: ReaderProperties = ReaderProperties(sourceLength = bytes.size.toLong())) =
        runBlocking { OpenTagger.read("mp3", ByteArraySource(bytes), props) }

    /**
     * First value of the field as a StringTagField; a missing field fails the test through the !!
     * and a value of another type fails it through the cast.
     */
    private fun MetadataInfo.text(f: MetadataTagField) = (getField(f)!!.first() as StringTagField).value

    @Test
    fun id3v23TagsCoverAndStreamInfo() {
        // Encoding byte 0 is ISO-8859-1 in ID3v2, and 1 is UTF-16 with a BOM, which Java's UTF_16
        // encoder writes itself. USLT is encoding, "eng", an empty description ended by 0, then
        // the text. APIC is encoding, MIME type with 0, picture type 3, description "c" with 0,
        // then the image bytes.
        val t = tag(3,
            frame("TIT2", byteArrayOf(1) + "Tïtle".toByteArray(Charsets.UTF_16) + byteArrayOf(0, 0)),
            frame("TPE1", byteArrayOf(0) + "Artist".toByteArray()), frame("TALB", byteArrayOf(0) + "Album".toByteArray()),
            frame("TRCK", byteArrayOf(0) + "3".toByteArray()), frame("TCON", byteArrayOf(0) + "Rock".toByteArray()),
            frame("TYER", byteArrayOf(0) + "2020".toByteArray()),
            frame("USLT", byteArrayOf(0) + "eng".toByteArray() + byteArrayOf(0) + "La la".toByteArray()),
            frame("APIC", byteArrayOf(0) + "image/png".toByteArray() + byteArrayOf(0, 3, 'c'.code.toByte(), 0) + png))
        val info = read(t + audio).getOrThrow()
        assertEquals(listOf("Tïtle", "Artist", "Album", "3", "Rock", "2020", "La la"),
            listOf(MetadataTagField.TITLE, MetadataTagField.ARTIST, MetadataTagField.ALBUM, MetadataTagField.TRACK,
                MetadataTagField.GENRE, MetadataTagField.YEAR, MetadataTagField.LYRICS).map { info.text(it) })
        val cover = info.getField(MetadataTagField.COVER_ART)!!.first() as ArtworkTagField
        assertEquals("image/png", cover.mimeType)
        assertTrue(cover.value.contentEquals(png))
        // The four numbers are joined into one string so a single assertion shows them all; 261 is
        // 11520 / 44100 s = 261.2 ms cut to whole milliseconds.
        with(info.streamInfo) { assertEquals("261 128 44100 2", "$duration $bitRate $sampleRate $channelCount") }
    }

    @Test
    fun paddingShorterThanAFrameHeaderEndsTheTag() {
        // Eight padding bytes are fewer than a 10-byte v2.4 frame header, so the reader has to end
        // the tag there rather than read a partial header; the audio after it must still be found.
        val info = read(tag(4, frame("TALB", byteArrayOf(0) + "Dune II".toByteArray()), padding = 8) + audio).getOrThrow()
        assertEquals("Dune II", info.text(MetadataTagField.ALBUM))
        with(info.streamInfo) { assertEquals("261 128 44100 2", "$duration $bitRate $sampleRate $channelCount") }
    }

    @Test
    fun id3v22Frames() {
        // In v2.2 frames the ids have three letters, the sizes three bytes, and there are no flag
        // bytes. TP1 carries its own little-endian BOM, because UTF_16LE writes none. PIC holds a
        // three-letter image format instead of a MIME type, then picture type 3 and an empty
        // description.
        val t = tag(2,
            frame("TT2", byteArrayOf(0) + "Title22".toByteArray(), true),
            frame("TP1", byteArrayOf(1, -1, -2) + "Ärtist".toByteArray(Charsets.UTF_16LE) + byteArrayOf(0, 0), true),
            frame("TYE", byteArrayOf(0) + "1999".toByteArray(), true),
            frame("ULT", byteArrayOf(0) + "eng".toByteArray() + byteArrayOf(0) + "Words".toByteArray(), true),
            frame("PIC", byteArrayOf(0) + "PNG".toByteArray() + byteArrayOf(3, 0) + png, true))
        val info = read(t + audio).getOrThrow()
        assertEquals("ID3V2.2", info.showTag!!.tagType)
        assertEquals(listOf("Title22", "Ärtist", "1999", "Words"),
            listOf(MetadataTagField.TITLE, MetadataTagField.ARTIST, MetadataTagField.YEAR, MetadataTagField.LYRICS).map { info.text(it) })
        // The v2.2 format "PNG" is expected to come out as the MIME type "image/png".
        assertEquals("image/png", (info.getField(MetadataTagField.COVER_ART)!!.first() as ArtworkTagField).mimeType)
    }

    @Test
    fun lyricsAfterAContentDescription() {
        // The description "Desc" ends at the 0 byte and the lyrics follow it; USLT and ULT share
        // this body layout and differ only in the frame header.
        val body = byteArrayOf(0) + "eng".toByteArray() + "Desc".toByteArray() + byteArrayOf(0) + "Words".toByteArray()
        assertEquals("Words", read(tag(3, frame("USLT", body)) + audio).getOrThrow().text(MetadataTagField.LYRICS))
        assertEquals("Words", read(tag(2, frame("ULT", body, true)) + audio).getOrThrow().text(MetadataTagField.LYRICS))
    }

    @Test
    fun gbkTextWithLatin1EncodingByteGoesThroughDetector() {
        // GBK bytes under encoding byte 0, which would decode as Latin-1 garble;
        // SimpleCharsetDetector is passed so the reader can recognise the Chinese text.
        val t = tag(3, frame("TIT2", byteArrayOf(0) + "中文标题".toByteArray(charset("GBK"))))
        val bytes = t + audio
        val info = read(bytes, ReaderProperties(sourceLength = bytes.size.toLong(), charsetDetectorFactory = SimpleCharsetDetector)).getOrThrow()
        assertEquals("中文标题", info.text(MetadataTagField.TITLE))
    }

    @Test
    fun freeFormatFrameWithoutXingReadsWithNoDuration() {
        // A single frame header followed by zeros, with no tag at all; the test expects bit rate
        // and duration 0 while the sample rate and channel count still come out of the header.
        val info = read(byteArrayOf(-1, -5, 0, 0) + ByteArray(4000)).getOrThrow()
        with(info.streamInfo) { assertEquals("0 0 44100 2", "$duration $bitRate $sampleRate $channelCount") }
    }

    @Test
    fun id3v1AtEndAndTruncatedHeader() {
        // ID3v1 block: "TAG", then the title at offset 3, and the track number in byte 126 with
        // byte 125 left 0, the ID3v1.1 layout.
        val v1 = ByteArray(128).also { "TAG".toByteArray().copyInto(it); "Old".toByteArray().copyInto(it, 3); it[126] = 7 }
        val info = read(audio + v1).getOrThrow()
        assertEquals(listOf("ID3V1", "Old", "7"), listOf(info.showTag!!.tagType, info.text(MetadataTagField.TITLE), info.text(MetadataTagField.TRACK)))
        // Only 7 of the 10 tag-header bytes are present; the reader must return a failure rather
        // than throw.
        assertTrue(read(tag(3).copyOf(7)).isFailure)
    }
}
