/*
 * Reads stream properties and tags from APE audio files, either from a MetaSource or over HTTP
 * with ranged requests. readSteamInfo first parses the head: it takes in a leading ID3v2 tag if
 * there is one, then reads the APE header. When an ID3v2 tag was found, the end of the file is not
 * examined. Otherwise the last 128 bytes are checked for an ID3v1 tag, and failing that the final
 * 32 are read as an APE tag footer, whose tagSize locates the items that readTags decodes. One
 * MetadataInfo is passed through every step and collects both stream info and tag fields.
 */
package com.norvitix.metadata.core.reader.ape

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.ArtworkTagField
import com.norvitix.metadata.core.model.AudioFileType
import com.norvitix.metadata.core.model.MetadataInfo
import com.norvitix.metadata.core.model.MetadataTag
import com.norvitix.metadata.core.model.MetadataTagField
import com.norvitix.metadata.core.model.StringTagField
import com.norvitix.metadata.core.reader.MetadataReader
import com.norvitix.metadata.core.reader.mp3.ID3V1Helper
import com.norvitix.metadata.core.reader.mp3.ID3V2Helper
import com.norvitix.metadata.core.reader.mp3.id3v2.Id3v2Header
import com.norvitix.metadata.core.source.ChannelSource
import com.norvitix.metadata.core.source.MetaSource
import com.norvitix.metadata.core.util.Http
import com.norvitix.metadata.core.util.HttpException
import com.norvitix.metadata.core.util.ReadSizeUtil
import com.fleeksoft.charset.decodeToString
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.cancel
import kotlinx.io.bytestring.ByteString

class ApeReader : MetadataReader {

    companion object {

        private val APE_DESCRIPTOR_BYTES = 52.toUInt()

        /**
         * 32 is what remains of the last 128 bytes after the tail reads use up 96 of them: 3 for
         * the ID3v1 check plus 93 skipped.
         */
        const val APE_TAG_FOOTER_BYTES = 32;
    }

    /**
     * The head is read before the tail on the same source, because readFromLast computes its skips
     * from the position that readSteamInfo leaves behind.
     */
    private suspend fun fetch(
        source: MetaSource,
        properties: ReaderProperties
    ): MetadataInfo {
        val mrwFile = MetadataInfo(AudioFileType.Ape)
        val (readFromHead, id3v2Tag) = readSteamInfo(source, properties, mrwFile)
        if (id3v2Tag == null) {
            if (readFromHead) {
                readFromLast(source, properties, mrwFile)
            } else {
                readFromLast(source, properties, mrwFile)
            }
        }
        return mrwFile
    }

    /**
     * Fills mrwFile.streamInfo and leaves the source after the APE header. It returns whether the
     * newer descriptor layout was found, together with the ID3v2 tag, or null when the file did
     * not start with one. If the four magic bytes match neither ID_MAC nor ID_MACF, require throws
     * IllegalArgumentException.
     */
    private suspend fun readSteamInfo(source: MetaSource, properties: ReaderProperties, mrwFile: MetadataInfo) : Pair<Boolean, MetadataTag?> {
        var id3v2Tag: MetadataTag? = null
        val headBuffer = source.readByteArray(3)
        val headString = headBuffer.decodeToString()
        // Both branches yield the four bytes before the version field. After an ID3v2 tag the APE
        // header is expected right where the tag ends; otherwise one more byte is appended to the
        // 3 already read.
        val headerBuffer: ByteString = if (headString == "ID3") {
            val id3Header = Id3v2Header.read(source, headString)
            id3v2Tag = mrwFile.findFirstTagAndCreate("ID3").apply {
                ID3V2Helper.readId3v2Step2(source, properties, id3Header, this)
            }
            source.readByteString(4)
        } else {
            val buffer = source.readByteArray(1)
            ByteString(headBuffer + buffer)
        }

        // The little-endian version picks the layout. Up to 3970, ApeHeaderOld reads its own
        // fields and only rate, channels, bits and sample count are set, so duration and bit rate
        // stay untouched.
        val version = source.readUShortLe()
        val apeCommonHeader = ApeCommonHeader(headerBuffer, version)
        require(apeCommonHeader.id == ApeCommonHeader.ID_MAC || apeCommonHeader.id == ApeCommonHeader.ID_MACF)
        val readFromHead: Boolean
        if (version <= 3970.toUShort()) {
            readFromHead = false
            val apeHeader = ApeHeaderOld.read(headerBuffer, version, source)
            mrwFile.streamInfo.apply {
                sampleRate = apeHeader.sampleRate.toInt()
                channelCount = apeHeader.channels.toInt()
                bitsPerSample = apeHeader.bits
                sampleCount = apeHeader.sampleCount
            }
        } else {
            readFromHead = true
            val apeDescriptor = ApeDescriptor.read(headerBuffer, version, source)
            // Descriptor bytes beyond APE_DESCRIPTOR_BYTES are skipped so ApeHeader.read starts at
            // the header; a descriptorBytes of 60 skips 8.
            if (apeDescriptor.descriptorBytes - APE_DESCRIPTOR_BYTES > 0u) {
                source.skip((apeDescriptor.descriptorBytes - APE_DESCRIPTOR_BYTES).toLong())
            }
            val apeHeader = ApeHeader.read(source)
            // Headers of this version give their frame size themselves.
            val blocksPerFrame: Int = apeHeader.blocksPerFrame.toInt()
            // Every frame but the last holds blocksPerFrame blocks, so 10 frames of 73728 with
            // finalFrameBlocks 1000 give 9 × 73728 + 1000 = 664552 blocks. Zero frames give zero
            // instead of a negative count.
            val totalBlocks: Long = if (apeHeader.totalFrames == 0u) {
                0
            } else {
                (apeHeader.totalFrames.toLong() - 1) * blocksPerFrame + apeHeader.finalFrameBlocks.toLong()
            }
            // The result is in milliseconds: 664552 × 1000 / 44100 = 15069.
            val duration = totalBlocks * 1000 / apeHeader.sampleRate.toInt()
            // The file's bits divided by milliseconds gives kilobits per second averaged over the
            // whole file, tags included; 5,000,000 bytes over 15069 ms gives 40,000,000 / 15069 =
            // 2654. A zero duration yields 0 instead of dividing by zero.
            var bitRate: Long = if (duration <= 0) {
                0
            } else {
                (properties.sourceLength shl 3) / duration
            }

            mrwFile.streamInfo.apply {
                sampleRate = apeHeader.sampleRate.toInt()
                channelCount = apeHeader.channels.toInt()
                bitsPerSample = apeHeader.bitsPerSample.toInt()
                sampleCount = apeHeader.sampleCount
                this.duration = duration
                this.bitRate = bitRate.toInt()
            }
        }
        return Pair(readFromHead, id3v2Tag)
    }

    /**
     * Throws IllegalStateException for a source that cannot peek. The peek source inspects the
     * trailing bytes, while source itself is only skipped forward to the first APE item.
     */
    private suspend fun readFromLast(source: MetaSource,
                                     properties: ReaderProperties,
                                     mrwFile: MetadataInfo) {
        if (!source.isSupportPeek()) {
            throw IllegalStateException("source is not support peek")
        }
        val peekSource = source.peek()
        // Skipping sourceLength minus the current position minus 128 reaches the last 128 bytes:
        // the 3-byte "TAG" marker plus the 125 bytes tryReadID3V1Tag reads after it.
        peekSource.skip(properties.sourceLength - source.getPosition() - 128)
        // An ID3v1 tag ends the search, so an APE tag placed before it is not read.
        if (tryReadID3V1Tag(peekSource, properties, mrwFile)) {
            return;
        }
        // Move on to the 32-byte APE tag footer at the end of the file
        peekSource.skip(4 + 89)
        // After the 3 bytes of the ID3v1 check and the 93 skipped, 96 of the 128 bytes are used
        // up, and the footer is read from the final 32.
        val footer = ApeTagFooter.read(peekSource)
        val id = footer.id.lowercase()
        // The lowercased id must contain "ape" or "tag"; otherwise IllegalArgumentException is
        // thrown with the id in its message.
        require(
            id.contains("ape") ||
                    id.contains("tag")
        ) {"ape tag footer id is not valid $id"}

        // Moves the main source to tagSize bytes before the end, where readTags expects the first
        // item.
        source.skip(properties.sourceLength - source.getPosition() - footer.tagSize.toLong())
        readTags(source, properties, mrwFile, footer);
        // tagType is set to "ape" only on this path, after the items were read.
        mrwFile.tag.tagType = "ape"
    }

    /**
     * When no "TAG" is found it consumes exactly 3 bytes, which the callers count on when they
     * skip 93 more to the footer. On a match it consumes all 128 bytes and hands the 125 after the
     * marker to ID3V1Helper.
     */
    private suspend fun tryReadID3V1Tag(
        source: MetaSource,
        properties: ReaderProperties,
        mrwFile: MetadataInfo
    ) :Boolean {
        val id3v1 = source.readString(3L)
        val isId3v1Tag = id3v1 == "TAG"
        if (isId3v1Tag) {
            val buffer = source.readByteArray(125)
            ID3V1Helper.parseTagWithoutHeader(buffer, properties, mrwFile.tag)
            return true
        }

        return false
    }

    private suspend fun readTags(
        source: MetaSource,
        properties: ReaderProperties,
        mrwFile: MetadataInfo,
        apeTagFooter: ApeTagFooter
    ) {
        // The footer's itemCount sets how many items are read back to back; each ApeTagItem.read
        // advances the source past its item, using the footer version.
        for (i in 0 until apeTagFooter.itemCount.toLong()) {
            val item = ApeTagItem.read(source, apeTagFooter.version)
            val keyLowerCase = item.key.lowercase()
            // Cover art keys match by lowercased prefix, so "Cover Art (Front)" and "COVERART"
            // both qualify. The keys in the when below must match exactly in upper case.
            if (keyLowerCase.startsWith("cover art") || keyLowerCase.startsWith("coverart")) {
                // The value is split at its first zero byte: the text before it becomes
                // ArtworkTagField's first argument and the rest the image bytes, so 'a', 0, 1, 2
                // gives "a" and [1, 2]. A value with no zero byte is dropped.
                val divNIndex = item.value.indexOf(0.toByte())
                if (divNIndex != -1) {
                    val mimeType = item.value.decodeToString(0, divNIndex)
                    val artwork = item.value.copyOfRange(divNIndex+1, item.value.size)
                    mrwFile.tag.add(ArtworkTagField(mimeType, artwork))
                }
            } else {
                // Known keys map to fixed fields, with LYRICS and UNSYNCEDLYRICS both going to
                // LYRICS; any other key becomes a field named after it. Each value is decoded with
                // the item's own charset, which is also stored on the field. Every item leads to
                // one add call, so repeated keys are added again.
                when(item.key) {
                    "LYRICS", "UNSYNCEDLYRICS" -> mrwFile.tag.add(
                        StringTagField(
                            MetadataTagField.LYRICS,
                            item.value.decodeToString(charset = item.charset),
                            charset = item.charset,
                        )
                    )
                    "TITLE" -> mrwFile.tag.add(
                        StringTagField(
                            MetadataTagField.TITLE,
                            item.value.decodeToString(charset = item.charset),
                            charset = item.charset,
                        )
                    )
                    "ARTIST" -> mrwFile.tag.add(
                        StringTagField(
                            MetadataTagField.ARTIST,
                            item.value.decodeToString(charset = item.charset),
                            charset = item.charset,
                        )
                    )
                    "TRACK" -> mrwFile.tag.add(
                        StringTagField(
                            MetadataTagField.TRACK,
                            item.value.decodeToString(charset = item.charset),
                            charset = item.charset,
                        )
                    )
                    "COMMENT" -> mrwFile.tag.add(
                        StringTagField(
                            MetadataTagField.COMMENT,
                            item.value.decodeToString(charset = item.charset),
                            charset = item.charset,
                        )
                    )
                    "ALBUM" -> mrwFile.tag.add(
                        StringTagField(
                            MetadataTagField.ALBUM,
                            item.value.decodeToString(charset = item.charset),
                            charset = item.charset,
                        )
                    )
                    "YEAR" -> mrwFile.tag.add(
                        StringTagField(
                            MetadataTagField.YEAR,
                            item.value.decodeToString(charset = item.charset),
                            charset = item.charset,
                        )
                    )
                    "ALBUM_ARTIST" -> mrwFile.tag.add(
                        StringTagField(
                            MetadataTagField.ALBUM_ARTIST,
                            item.value.decodeToString(charset = item.charset),
                            charset = item.charset,
                        )
                    )
                    else -> mrwFile.tag.add(StringTagField(
                        MetadataTagField(item.key),
                        item.value.decodeToString(charset = item.charset),
                        charset = item.charset,
                    ))
                }
            }
        }
    }

    override suspend fun read(
        metaSource: MetaSource,
        properties: ReaderProperties
    ): MetadataInfo? {
        return fetch(metaSource, properties)
    }

    /**
     * Reads without seeking, in up to three HTTP downloads: the head for stream info, the last 128
     * bytes for ID3v1 or the APE footer, then the APE items. Any status outside 200–299 throws
     * HttpException with the status code.
     */
    override suspend fun read(url: String, httpClient: HttpClient, properties: ReaderProperties): MetadataInfo? {
        val mrwFile = MetadataInfo(AudioFileType.Ape)
        var readerProperties = properties
        // Only this first request is limited to headFetchSize bytes, and readSteamInfo reads the
        // ID3v2 tag and the APE header from that range.
        val headFetchSize = ReadSizeUtil.getReadSize(properties.sourceLength)
        val reqState = Http.downLoadFile(url, httpClient, headFetchSize)
        val metaInfo = reqState.execute { response ->
            if (response.status.value !in 200 until 300) {
                throw HttpException(response.status.value)
            }
            val channel = response.body<ByteReadChannel>()
            // A positive total length from the response replaces sourceLength, because the Range
            // offsets of the later requests are computed from it.
            Http.getTotalLength(response)
                ?.let { length ->
                    if (length > 0) {
                        readerProperties = properties.copy(
                            sourceLength = length
                        )
                    }
                }
            val source = ChannelSource(channel)
            val (_, id3v2Tag) = readSteamInfo(source, readerProperties, mrwFile)
            // Cancelling after the header is parsed stops the rest of the first download from
            // being consumed.
            channel.cancel()
            // Returning null signals that the tail still has to be read; the stream info already
            // stored in mrwFile is kept for the later steps.
            if (id3v2Tag != null) {
                mrwFile
            } else {
                null
            }
        }
        if (metaInfo != null) {
            return metaInfo
        }

        // Requests from sourceLength − 128 to the end, the same window readFromLast peeks at.
        val range = readerProperties.sourceLength - 128
        val reqState2 = Http.downLoadFile(url, httpClient) {
            headers.set("Range", "bytes=$range-")
        }

        // The block yields either mrwFile, when an ID3v1 tag was found, or the ApeTagFooter, and
        // the type check below chooses the path from that.
        val footer = reqState2.execute { response ->
            if (response.status.value !in 200 until 300) {
                throw HttpException(response.status.value)
            }
            val channel = response.body<ByteReadChannel>()
            val source = ChannelSource(channel)
            val id3v1 = tryReadID3V1Tag(source, properties, mrwFile)
            if (id3v1) {
                channel.cancel()
                return@execute mrwFile
            } else {
                // Same 3 + 93 offset as in readFromLast, leaving the footer as the last 32 bytes.
                source.skip(4 + 89)
                val footer = ApeTagFooter.read(source)
                channel.cancel()
                val id = footer.id.lowercase()
                require(
                    id.contains("ape") ||
                            id.contains("tag")
                ) {"ape tag footer id is not valid $id"}
                return@execute footer
            }
        }

        if (footer is MetadataInfo) {
            return footer;
        } else {
            footer as ApeTagFooter
            // The third range starts tagSize bytes before the end, where the first item lies, as
            // in the skip in readFromLast.
            val reqState3 = Http.downLoadFile(url, httpClient) {
                headers {
                    append(
                        "Range",
                        "bytes=${readerProperties.sourceLength - footer.tagSize.toLong()}-"
                    )
                }
            }
            reqState3.execute { response ->
                if (response.status.value !in 200 until 300) {
                    throw HttpException(response.status.value)
                }
                val channel = response.body<ByteReadChannel>()
                val source = ChannelSource(channel)
                // readTags runs inside execute, so the items are read before the channel is
                // cancelled.
                readTags(source, properties, mrwFile, footer)
                mrwFile.tag.tagType = "ape"
                channel.cancel()
            }
            // mrwFile now holds the stream info from the first request and the APE fields from the
            // third.
            return mrwFile
        }
    }
}
