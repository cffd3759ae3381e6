/*
 * Extracts stream properties and tags from an Ogg file carrying Vorbis or Opus. read first calls
 * tryReadStreamInfo, which may walk a peeked view of every page header to find the final granule
 * position and then parses the identification header on the first page. read then expects the
 * source to sit at the second page and parses its comment header there, stitching the header
 * together from the following pages when it spills over. Tags are parsed by the same Vorbis
 * comment reader used for FLAC and written into MetadataInfo.tag.
 */
package com.norvitix.metadata.core.reader.ogg

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.AudioFileType
import com.norvitix.metadata.core.model.MetadataInfo
import com.norvitix.metadata.core.reader.MetadataReader
import com.norvitix.metadata.core.reader.flac.FlacVorbisComment
import com.norvitix.metadata.core.reader.ogg.header.OggPageHeader
import com.norvitix.metadata.core.reader.ogg.header.Packet
import com.norvitix.metadata.core.source.ByteArraySource
import com.norvitix.metadata.core.source.MetaSource
import com.norvitix.metadata.core.util.Util
import kotlin.math.roundToLong

/**
 * Has no fields, so every call works only on the source and properties it is given.
 */
class OggReader: MetadataReader {

    /**
     * Stream info is filled in even when the second page holds neither a Vorbis nor an Opus
     * comment header, and a wrong signature on a recognised header throws IllegalStateException.
     */
    override suspend fun read(metaSource: MetaSource, properties: ReaderProperties) : MetadataInfo?{
        val metadataInfo = MetadataInfo(AudioFileType.Ogg)
        tryReadStreamInfo(metaSource, metadataInfo, properties)
        val header = OggPageHeader.read(metaSource)
        // The first byte of the second page's packet picks the codec: packet type 3 is a Vorbis
        // comment header, and 0x4F is the leading 'O' of the Opus tag signature.
        val signatureFlag = metaSource.readByte().toInt()
        when(signatureFlag) {
            0x03 -> { // 第二个ogg页
                val headerSign = metaSource.readString(Packet.FIELD_CAPTURE_PATTERN_LENGTH.toLong())
                if (headerSign != Packet.CAPTURE_PATTERN) {
                    throw IllegalStateException("not support header sign $headerSign")
                }

                // vorbis comment 在同一页里
                return if (header.lastPage || header.packetList.size > 1) {
                    val vorbisComment = readVorbisComment(metaSource, properties)
                    processVorbisComment(vorbisComment, metadataInfo)
                    metadataInfo
                } else {
                    // The type byte and the capture pattern have already been consumed, so only
                    // the rest of this page's body is copied into the buffer.
                    val remainingLength = header.pageLength - 1 - Packet.FIELD_CAPTURE_PATTERN_LENGTH
                    if (remainingLength < 0) {
                        throw IllegalStateException("invalid page length ${header.pageLength}")
                    }
                    var vorbisCommentData = ByteArray(0)
                    vorbisCommentData += metaSource.readByteArray(remainingLength)
                    var lastPageHeader: OggPageHeader
                    // Whole page bodies are appended until a page shows that the comment packet
                    // has ended, either because another packet starts on it or because its last
                    // packet does not continue; bytes of the next packet may be appended too, and
                    // parsing starts at offset 0.
                    while (true) {
                        lastPageHeader = OggPageHeader.read(metaSource)
                        vorbisCommentData += metaSource.readByteArray(lastPageHeader.pageLength)
                        if (lastPageHeader.packetList.size > 1 || !lastPageHeader.lastPacketIncomplete) {
                            break
                        }
                    }

                    val vorbisComment = readVorbisComment(ByteArraySource(vorbisCommentData, 0), properties)
                    processVorbisComment(vorbisComment, metadataInfo)
                    metadataInfo
                }
            }

            0x4F -> {  // OpusTags
                // With the 0x4F byte, these seven characters make up the eight-byte OpusTags
                // signature, which is why signatureLength is 8 below.
                val headerSign = metaSource.readString(7)
                if (headerSign != "pusTags") {
                    throw IllegalStateException("not support header sign $headerSign")
                }

                // 检查vorbis comment是否在同一页里
                return readCommentAndReturn(
                    metaSource, properties, metadataInfo, header, 8
                )
            }

            else -> { return metadataInfo }
        }
    }

    /**
     * Does the same stitching as the Vorbis branch of read, where signatureLength is the number of
     * packet bytes already consumed from the first page; for example, a 300-byte page body after
     * the 8-byte Opus signature leaves 292 bytes to copy.
     */
    private suspend fun readCommentAndReturn(
        metaSource: MetaSource,
        properties: ReaderProperties,
        metadataInfo: MetadataInfo,
        firstPageHeader: OggPageHeader,
        signatureLength: Int
    ): MetadataInfo {
        return if (firstPageHeader.lastPage || firstPageHeader.packetList.size > 1) {
            val vorbisComment = readVorbisComment(metaSource, properties)
            processVorbisComment(vorbisComment, metadataInfo)
            metadataInfo
        } else {
            val remainingLength = firstPageHeader.pageLength - signatureLength
            if (remainingLength < 0) {
                throw IllegalStateException("invalid page length ${firstPageHeader.pageLength}")
            }
            var vorbisCommentData = ByteArray(0)
            vorbisCommentData += metaSource.readByteArray(remainingLength)
            var lastPageHeader : OggPageHeader
            while (true) {
                lastPageHeader = OggPageHeader.read(metaSource)
                vorbisCommentData += metaSource.readByteArray(lastPageHeader.pageLength)
                if (lastPageHeader.packetList.size > 1 || !lastPageHeader.lastPacketIncomplete) {
                    break
                }
            }

            val vorbisComment = readVorbisComment(ByteArraySource(vorbisCommentData, 0), properties)
            processVorbisComment(vorbisComment, metadataInfo)
            metadataInfo
        }
    }

    /**
     * Vorbis, Opus and FLAC share the comment layout, so the FLAC parser maps the fields into
     * metadataInfo.tag.
     */
    private suspend fun processVorbisComment(
        vorbisComment: FlacVorbisComment,
        metadataInfo: MetadataInfo
    ) {
        FlacVorbisComment.parseToTag(vorbisComment, metadataInfo.tag)
    }

    /**
     * read reads the next page header as soon as this returns, so the first page body has to be
     * consumed here for read to land on the second page.
     */
    private suspend fun tryReadStreamInfo(
        metaSource: MetaSource,
        metadataInfo: MetadataInfo,
        properties: ReaderProperties
    ) {
        // The first page only holds the identification header (granule 0); the stream length is
        // the granule position of the last page.
        val granulePosition = lastGranulePosition(metaSource, properties)
        val header = OggPageHeader.read(metaSource)
        val signatureFlag = metaSource.readByte().toInt()
        when(signatureFlag) {
            0x01 -> { // vorbis
                val headerSign = metaSource.readString(Packet.FIELD_CAPTURE_PATTERN_LENGTH.toLong())
                if (headerSign != Packet.CAPTURE_PATTERN) {
                    // On an unknown capture pattern, the rest of the page (pageLength minus the
                    // type byte and the pattern) is skipped and stream info stays unset.
                    metaSource.skip(header.pageLength - 1L - Packet.FIELD_CAPTURE_PATTERN_LENGTH)
                    return
                }
                // The Vorbis identification fields are read in order; version, blockSize and
                // framing are read only to move the source forward.
                val version = metaSource.readInt()
                val channels = metaSource.readByte().toInt()
                val sampleRate = metaSource.readIntLe()
                val maxBitrate = metaSource.readIntLe()
                val nominalBitrate = metaSource.readIntLe()
                val minBitrate = metaSource.readIntLe()
                val blockSize = metaSource.readByte()
                val framing = metaSource.readByte().toInt()

                // duration in seconds
                val seconds = (granulePosition ?: header.absoluteGranulePosition).toFloat() / sampleRate
                metadataInfo.streamInfo.sampleRate = sampleRate
                metadataInfo.streamInfo.channelCount = channels
                // Equal min, nominal and max mean a constant bit rate, and a nominal value with
                // both bounds zero is taken as the VBR average; both are stored in kbps, so 128000
                // becomes 128. Any other mix falls back to file size over duration.
                if (nominalBitrate != 0 &&
                    minBitrate == nominalBitrate &&
                    maxBitrate == nominalBitrate) {
                    metadataInfo.streamInfo.bitRate = nominalBitrate / 1000
                } else if (nominalBitrate != 0 && minBitrate == 0 && maxBitrate == 0) {
                    // 可变号率(VBR)
                    metadataInfo.streamInfo.bitRate = nominalBitrate / 1000
                } else {
                    metadataInfo.streamInfo.bitRate = Util.computeBitrate(properties.sourceLength, seconds)
                }
                // Seconds become milliseconds, so 10.0 seconds is stored as 10000.
                metadataInfo.streamInfo.duration = (seconds * 1000).roundToLong()
                // Fixed at 16, since the identification header carries no sample width.
                metadataInfo.streamInfo.bitsPerSample = 16
            }

            0x4F -> { // Opus
                val headerSign = metaSource.readString(7)
                if (headerSign != "pusHead") {
                    throw IllegalStateException("not support header sign $headerSign")
                }
                // version (1 byte)
                val version = metaSource.readByte().toInt()
                // channels (1 byte)
                val channels = metaSource.readByte().toInt()
                // preSkip and outputGain are read as unsigned little-endian 16-bit values.
                val preSkip = metaSource.readUShortLe()
                val inputSampleRate = metaSource.readIntLe()
                val outputGain = metaSource.readUShortLe()
                val mappingFamily = metaSource.readByte()

                metadataInfo.streamInfo.channelCount = channels
                // The reported sample rate is the input rate from the header, not the clock used
                // for the duration below.
                metadataInfo.streamInfo.sampleRate = inputSampleRate
                metadataInfo.streamInfo.bitsPerSample = 16
                // Opus granule positions always count 48 kHz samples, pre-skip included.
                val seconds = ((granulePosition ?: header.absoluteGranulePosition) - preSkip.toLong()).coerceAtLeast(0L) / 48000F
                // For example, a last granule of 480312 with preSkip 312 gives 10.0 seconds, or
                // 10000 ms; coerceAtLeast stops a granule smaller than preSkip from giving a
                // negative duration.
                metadataInfo.streamInfo.duration = (seconds * 1000).roundToLong()
                metadataInfo.streamInfo.bitRate = Util.computeBitrate(properties.sourceLength, seconds)
                // 19 bytes have been read: 8 for the signature, 1 for version, 1 for channels, 2
                // for pre-skip, 4 for rate, 2 for gain and 1 for mapping family. The rest of the
                // page, such as a channel mapping table, is skipped.
                if (header.pageLength > 19) {
                    metaSource.skip(header.pageLength - 19L)
                }
            }

            else -> { metaSource.skip(header.pageLength - 1L) }
        }
    }

    /**
     * Walks the page headers of a peek of the source up to sourceLength and returns the granule
     * position of the last page; null when the source cannot peek or its length is unknown.
     */
    private suspend fun lastGranulePosition(metaSource: MetaSource, properties: ReaderProperties): Long? {
        // Peeking keeps the main source at the first page, and a known length tells the walk where
        // to stop.
        if (!metaSource.isSupportPeek() || properties.sourceLength <= 0L) return null
        val source = metaSource.peek()
        var granulePosition: Long? = null
        // 27 bytes is the smallest page header
        while (properties.sourceLength - source.getPosition() >= 27) {
            val page = OggPageHeader.read(source)
            source.skip(page.pageLength.toLong())
            // This is overwritten on each page, so after the loop it holds the value from the last
            // header read.
            granulePosition = page.absoluteGranulePosition
        }
        return granulePosition
    }

    /**
     * Both the direct path and the stitched path parse through this one call, so comment handling
     * stays the same for each.
     */
    private suspend fun readVorbisComment(metaSource: MetaSource, properties: ReaderProperties) : FlacVorbisComment {
        return FlacVorbisComment.readFrom(metaSource, properties)
    }
}
