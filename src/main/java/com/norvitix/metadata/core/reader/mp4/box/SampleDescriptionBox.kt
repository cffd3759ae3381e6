/*
 * Reads only the first sample entry. The fixed sound description fields come first, then the
 * version extension is skipped and the entry's child boxes are scanned for esds. The esds walk
 * follows descriptor nesting and can overwrite channelCount and set avgBitrate; any field it never
 * reaches keeps its earlier value.
 */
package com.norvitix.metadata.core.reader.mp4.box

import com.norvitix.metadata.core.reader.mp4.Atom
import com.norvitix.metadata.core.util.ByteBuffer

/**
 * The "stsd" sample description of a track. For an audio track its first entry is an audio
 * sample entry (mp4a, alac, ...), which gives the channel count and the sample size; for AAC the
 * "esds" box inside it also gives the average bitrate and the real channel count (the entry's own
 * count is often the template value 2).
 */
class SampleDescriptionBox : FullBox() {

    var format: String = ""
    var channelCount: Int = 0
    var sampleSize: Int = 0

    /**
     * Average bitrate in bits per second from the esds decoder config; 0 when unknown.
     */
    var avgBitrate: Long = 0

    override fun nextParse(input: ByteBuffer) {
        // Thirty-six bytes is the entry up to and including the sample rate; with no entry, or
        // fewer bytes, all fields keep their defaults.
        val entryCount = input.getInt()
        // entry header (size, format), 6 reserved bytes, data reference index, then the sound
        // description: version, revision, vendor, channel count, sample size, compression id,
        // packet size, sample rate
        if (entryCount < 1 || input.remaining() < 36) return
        // position is taken before getInt reads the size, so entryEnd is the entry's start plus
        // its size, which counts the size field itself.
        val entryEnd = input.position + input.getInt()
        this.format = input.readString(4)
        input.readByteArray(6)
        input.getShort()
        val version = input.getShort().toInt()
        input.getShort()
        input.getInt()
        this.channelCount = input.getShort().toInt() and 0xffff
        this.sampleSize = input.getShort().toInt() and 0xffff
        input.getInt()
        input.getInt()
        // QuickTime sound description versions 1 and 2 carry 16 and 36 more bytes
        when (version) {
            1 -> input.readByteArray(16)
            2 -> input.readByteArray(36)
        }
        // An entry size pointing past the array, or before the fields already read, skips the
        // child scan.
        if (entryEnd > input.byteArray.size || entryEnd < input.position) return
        val children = ByteBuffer(input.byteArray.copyOfRange(input.position, entryEnd))
        while (children.remaining() >= 8) {
            val atom = Atom.readAtom(children) ?: break
            if (atom.type == "esds" && atom.data.size > 4) {
                readEsds(ByteBuffer(atom.data, 4))
            }
        }
    }

    /**
     * Walks the ES descriptor (tag 3) to its decoder config (tag 4) and the AudioSpecificConfig
     * (tag 5) in it.
     */
    private fun readEsds(input: ByteBuffer) {
        while (input.remaining() >= 2) {
            val tag = input.get().toInt() and 0xff
            val length = readDescriptorLength(input)
            when (tag) {
                // Tags 3 and 4 read only their fixed fields and do not skip by length, so the next
                // loop pass lands on the descriptor nested inside them.
                3 -> {
                    input.getShort()
                    val flags = input.get().toInt()
                    // Optional fields follow the flags: 0x80 a dependent stream id, 0x40 a
                    // length-prefixed URL, 0x20 an OCR stream id.
                    if (flags and 0x80 != 0) input.getShort()
                    if (flags and 0x40 != 0) input.readByteArray(input.get().toInt() and 0xff)
                    if (flags and 0x20 != 0) input.getShort()
                }
                4 -> {
                    // object type, stream type, 3 bytes buffer size, max bitrate, avg bitrate
                    input.readByteArray(5)
                    input.getInt()
                    this.avgBitrate = input.getInt().toLong() and 0xffff_ffffL
                }
                5 -> {
                    // Object type 31 and frequency index 15 each insert extra bits that would move
                    // the channel bits, so those configs leave channelCount alone. E.g. bytes 12
                    // 10 give object type 2, frequency index 4 and channel config 2.
                    val config = input.readByteArray(length)
                    // 5 bits object type, 4 bits sampling frequency index, 4 bits channel config
                    if (config.size >= 2 && (config[0].toInt() and 0xff) shr 3 != 31) {
                        val frequencyIndex = ((config[0].toInt() and 0x07) shl 1) or ((config[1].toInt() and 0xff) shr 7)
                        if (frequencyIndex != 15) {
                            val channelConfig = (config[1].toInt() shr 3) and 0x0f
                            // Configs 1 to 6 are the channel count itself and 7 means 8 channels;
                            // 0 and higher values keep the entry's count.
                            if (channelConfig in 1..6) channelCount = channelConfig
                            else if (channelConfig == 7) channelCount = 8
                        }
                    }
                    // The walk stops after the AudioSpecificConfig.
                    return
                }
                else -> input.readByteArray(length.coerceAtMost(input.remaining()))
            }
        }
    }

    /**
     * Reads up to four bytes, seven bits each, continuing while the high bit is set; e.g. 80 80 80
     * 22 gives 34.
     */
    private fun readDescriptorLength(input: ByteBuffer): Int {
        var length = 0
        for (i in 0 until 4) {
            val b = input.get().toInt() and 0xff
            length = (length shl 7) or (b and 0x7f)
            if (b and 0x80 == 0) break
        }
        return length
    }

    override fun getType(): String = "stsd"
}
