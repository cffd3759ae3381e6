/*
 * Reads MP3 metadata into a MetadataInfo, either from a MetaSource or from a URL over HTTP. From a
 * source, the first three bytes go to ID3V2Helper. If it finds an ID3v2 tag, the MPEG frame header
 * is searched for from the current position. Otherwise the frame header is looked for in the
 * leading bytes, and the ID3v1 tag is read from the last 128 bytes. Stream info is filled only
 * when a frame header was found. Over HTTP, a closure handles a prefix download, and a second
 * ranged request fetches the trailing tag only when that closure returns false.
 */
package com.norvitix.metadata.core.reader.mp3

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.AudioFileType
import com.norvitix.metadata.core.model.MetadataInfo
import com.norvitix.metadata.core.reader.MetadataReader
import com.norvitix.metadata.core.reader.mp3.id3v2.Id3v2FrameHeader
import com.norvitix.metadata.core.reader.mp3.id3v2.TextInformation
import com.norvitix.metadata.core.reader.mp3.id3v2.v3.ID3v23FieldKey
import com.norvitix.metadata.core.source.MetaSource
import com.norvitix.metadata.core.util.Http
import com.norvitix.metadata.core.util.ReadSizeUtil
import io.ktor.client.HttpClient
import java.util.concurrent.atomic.AtomicReference

class Mp3MetadataReader : MetadataReader {

    companion object {
        val TAG_ID = byteArrayOf('I'.code.toByte(), 'D'.code.toByte(), '3'.code.toByte())
        const val FIELD_TAGID_LENGTH = 3
    }

    /**
     * Groups an ID3v2.3 field key with its frame header and its parsed text value.
     */
    data class TextTagWrapper(
        val tag: ID3v23FieldKey, val idd3v2FrameHeader: Id3v2FrameHeader, val value: TextInformation
    )

    override suspend fun read(metaSource: MetaSource, properties: ReaderProperties): MetadataInfo {
        val metadataInfo = MetadataInfo(AudioFileType.Mp3)

        /**
         * Three bytes, the length of the ID3v2 marker, are read so the helper can check for a tag.
         */
        val buffer = metaSource.readByteArray(3)

        val id3v2TagFound = ID3V2Helper.readId3v2(buffer, metaSource, metadataInfo.tag, properties)
        var header: MPEGFrameHeader?
        if (id3v2TagFound) {
            header = MPEGFrameHeader.findAndParseMpegFrameHeader(metaSource, properties.sourceLength)
        } else  {
            // No ID3v2 tag: look for the frame header in the leading bytes, then read the
            // 128-byte ID3v1 tag at the end of the source
            val frameInfo = buffer + metaSource.readByteArray(1000)
            header = MPEGFrameHeader.findAndParseMpegFrameHeader(
                frameInfo,
                properties.sourceLength, 0
            )
            // Guards the skip below, which would otherwise get a negative count.
            if (properties.sourceLength < ID3V1Helper.TAG_LENGTH) throw IllegalStateException("source length less than 128")
            // Moves to the start of the last 128 bytes: with a length of 5000 and a position of
            // 1003, this skips 3869 and leaves the position at 4872.
            metaSource.skip(properties.sourceLength - metaSource.getPosition() - ID3V1Helper.TAG_LENGTH)
            ID3V1Helper.readId3v1(metaSource, metadataInfo.tag, properties)
        }

        header?.run {
            // The frame header holds bits per second; the stream info holds kb/s as the other readers do.
            metadataInfo.streamInfo.bitRate = bitrate / 1000
            metadataInfo.streamInfo.channelCount = channels
            metadataInfo.streamInfo.sampleRate = sampleRate
            metadataInfo.streamInfo.duration = getDuration()
        }

        return metadataInfo
    }

    override suspend fun read(
        url: String,
        httpClient: HttpClient,
        properties: ReaderProperties
    ): MetadataInfo {
        val metadataInfo = MetadataInfo(AudioFileType.Mp3)

        // The closure writes the found header and any updated properties through these references,
        // so they can be read after execute returns.
        val header = AtomicReference<MPEGFrameHeader?>(null)
        val newProperties = AtomicReference<ReaderProperties?>(properties)
        val readSize = ReadSizeUtil.getReadSize(properties.sourceLength)
        val readResult = Http.downLoadFile(url, httpClient, readSize)
            .execute(Mp3MetadataReaderReadResultClosure(newProperties, properties, metadataInfo, header))

        header.get()?.let {
            // For example, 128000 bits per second is stored as 128.
            metadataInfo?.streamInfo?.bitRate = it.bitrate / 1000
            metadataInfo?.streamInfo?.channelCount = it.channels
            metadataInfo?.streamInfo?.sampleRate = it.sampleRate
            metadataInfo?.streamInfo?.duration = it.getDuration()
        }

        // A true result means the prefix download gave all that was needed, so no tail request is
        // made.
        if (readResult) {
            return metadataInfo
        }
        // Fetch only the trailing 128 bytes where an ID3v1 tag lives
        val rangeStart = newProperties.get()!!.sourceLength - ID3V1Helper.TAG_LENGTH
        Http.downLoadFile(url, httpClient) {
            headers.set("Range", "bytes=$rangeStart-")
        }.execute(Mp3MetadataReaderReadClosure6(metadataInfo, newProperties))
        return metadataInfo
    }

}
