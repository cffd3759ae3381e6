/*
 * Parses FLAC metadata into a MetadataInfo, either from a source directly or over HTTP through
 * Http.request, which is handed this reader. After a three-byte signature check, it walks the
 * metadata block headers in file order. It fills stream info, Vorbis comment tags and pictures,
 * and skips every other block, stopping at the block flagged as last. The bitrate is set only
 * after the loop, because it needs the source position at the end of all metadata blocks. A
 * leading ID3 signature is passed to the ID3v2 helper instead.
 */
package com.norvitix.metadata.core.reader.flac

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.AudioFileType
import com.norvitix.metadata.core.model.MetadataInfo
import com.norvitix.metadata.core.reader.MetadataReader
import com.norvitix.metadata.core.reader.mp3.ID3V2Helper
import com.norvitix.metadata.core.source.MetaSource
import com.norvitix.metadata.core.util.Http
import com.norvitix.metadata.core.util.ReadSizeUtil
import com.norvitix.metadata.core.util.Util
import com.norvitix.puremusic.util.Logger2

import io.ktor.client.HttpClient

import kotlinx.io.bytestring.ByteString
import kotlinx.io.bytestring.decodeToString

class FlacReader : MetadataReader {

    companion object {
        /**
         * Only the first three bytes of the FLAC marker are compared; its fourth byte is skipped
         * after a match.
         */
        private val MAGIC_HEADER = ByteString('f'.code.toByte(), 'L'.code.toByte(), 'a'.code.toByte())
        private val MAGIC_HEADER_ID3 = ByteString('I'.code.toByte(), 'D'.code.toByte(),'3'.code.toByte())
    }

    override suspend fun read(
        url: String,
        httpClient: HttpClient,
        properties: ReaderProperties
    ): MetadataInfo? {
        // The number of bytes requested is derived from the source length by ReadSizeUtil.
        return Http.request(url, httpClient, this, ReadSizeUtil.getReadSize(properties.sourceLength), properties)
    }

    override suspend fun read(metaSource: MetaSource, properties: ReaderProperties): MetadataInfo {
        val mrwFile = MetadataInfo(AudioFileType.Flac)
        val header = metaSource.readByteString(MAGIC_HEADER.size)
        if (header == MAGIC_HEADER) {
            // Steps past the marker's last byte so the next read lands on the first block header.
            metaSource.skip(1)
            var streamInfo: FlacStreamInfo? = null
            while (true) {
                // 4-byte metadata block header
                val flacHeader = FlacHeader(metaSource.readByteString(4))
                // block types: 0 = STREAMINFO, 4 = VORBIS_COMMENT, 6 = PICTURE
                when (flacHeader.blockType) {
                    0 -> {
                        streamInfo = readStreamInfo(metaSource, flacHeader, mrwFile)
                    }
                    4 -> {
                        readVorbisComment(metaSource, mrwFile, properties)
                    }
                    6 -> {
                        FlacVorbisComment.readPicture(metaSource, mrwFile.tag)
                    }
                    else -> {
                        // Skipping exactly the declared body length keeps the next read aligned on
                        // a block header.
                        metaSource.skip(flacHeader.length.toLong())
                    }
                }
                // The last-block flag is the loop's only exit.
                if (flacHeader.isLastMetadataBlock) {
                    break
                }
            }
            streamInfo?.let {
                // Everything after the metadata counts as audio; for example, a source length of
                // 5,000,000 with the position at 8,192 gives 4,991,808 bytes for the bitrate.
                val mediaLen = properties.sourceLength - metaSource.getPosition()
                mrwFile.streamInfo.bitRate = Util.computeBitrate(mediaLen, it.trackLength)
            }
            mrwFile.tag.tagType = "Vorbis Comments"
        } else if (header == MAGIC_HEADER_ID3) {
            if (ID3V2Helper.readId3v2(header.toByteArray(), metaSource, mrwFile.tag, properties)) {
                mrwFile.tag.tagType = "ID3v2"
            } else {
                // An ID3 signature the helper rejects fails the same way as an unknown header.
                throw IllegalStateException("not support header ${header.decodeToString()}")
            }
        } else {
            throw IllegalStateException("not support header ${header.decodeToString()}")
        }
        return mrwFile
    }

    private suspend fun readStreamInfo(metaSource: MetaSource, flacHeader: FlacHeader, mrwFile: MetadataInfo): FlacStreamInfo {
        val body = metaSource.readByteString(flacHeader.length)
        Logger2.log("flac stream info:${flacHeader.length}  ${body.size}", "flacreader")
        val streamInfo = FlacStreamInfo(body)
        mrwFile.streamInfo.sampleRate = streamInfo.sampleRate
        mrwFile.streamInfo.channelCount = streamInfo.channelCount
        mrwFile.streamInfo.bitsPerSample = streamInfo.bits
        mrwFile.streamInfo.sampleCount = streamInfo.sampleCount
        // Duration is in microseconds: 441,000 samples at 44,100 Hz gives 10 s, stored as
        // 10,000,000.
        mrwFile.streamInfo.duration = (streamInfo.sampleCount.toFloat() / streamInfo.sampleRate * 1000f * 1000f).toLong()
        return streamInfo
    }

    private suspend fun readVorbisComment(metaSource: MetaSource, mrwFile: MetadataInfo, properties: ReaderProperties) {
        // The comment block is read in full first, then mapped onto the shared tag.
        val comment = FlacVorbisComment.readFrom(metaSource, properties)
        FlacVorbisComment.parseToTag(comment, mrwFile.tag)
    }
}
