/*
 * Reads WAV (RIFF/WAVE) metadata into a MetadataInfo: stream format, duration, and tags from LIST
 * and ID3 chunks, either over HTTP or from a MetaSource. Both read paths first check the 12-byte
 * header, then call readChunk in a loop until the data chunk is reached or both a LIST-type and an
 * ID3-type chunk have been seen. Chunks after the audio are then read in a second pass, over a
 * ranged HTTP request or by skipping to the end of the data chunk. readChunk dispatches on
 * WavChunkType, writes into the shared MetadataInfo and its streamInfo, and in its finally block
 * skips the padding byte of an odd-sized chunk. The DTS check in the data branch reads
 * streamInfo.formatType, so it only runs when a format chunk came earlier in the file.
 */
package com.norvitix.metadata.core.reader.wav

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.AudioFileType
import com.norvitix.metadata.core.model.MetadataInfo
import com.norvitix.metadata.core.model.MetadataStreamInfo
import com.norvitix.metadata.core.model.MetadataTag
import com.norvitix.metadata.core.reader.MetadataReader
import com.norvitix.metadata.core.reader.wav.chunk.ChunkHeader
import com.norvitix.metadata.core.reader.wav.chunk.WavChunkType
import com.norvitix.metadata.core.reader.wav.chunk.WavChunkType.CORRUPT_ID3_EARLY
import com.norvitix.metadata.core.reader.wav.chunk.WavChunkType.CORRUPT_ID3_LATE
import com.norvitix.metadata.core.reader.wav.chunk.WavChunkType.CORRUPT_LIST
import com.norvitix.metadata.core.reader.wav.chunk.WavChunkType.DATA
import com.norvitix.metadata.core.reader.wav.chunk.WavChunkType.FACT
import com.norvitix.metadata.core.reader.wav.chunk.WavChunkType.FORMAT
import com.norvitix.metadata.core.reader.wav.chunk.WavChunkType.ID3
import com.norvitix.metadata.core.reader.wav.chunk.WavChunkType.LIST
import com.norvitix.metadata.core.reader.wav.chunk.WavFactChunk
import com.norvitix.metadata.core.reader.wav.chunk.WavFormatChunk
import com.norvitix.metadata.core.reader.wav.chunk.WavId3Chunk
import com.norvitix.metadata.core.reader.wav.chunk.WavListChunk
import com.norvitix.metadata.core.source.ChannelSource
import com.norvitix.metadata.core.source.MetaSource
import com.norvitix.metadata.core.util.ByteBuffer
import com.norvitix.metadata.core.util.Http
import com.norvitix.metadata.core.util.ReadSizeUtil
import com.norvitix.puremusic.util.Logger2
import io.ktor.client.HttpClient
import io.ktor.client.statement.bodyAsChannel
import kotlin.math.roundToLong

class WavReader: MetadataReader {

    /**
     * Result of the data branch: length is the declared audio byte count, endPosition is the file
     * position past the audio and its padding byte, and isDstLikely tells whether the first four
     * PCM bytes matched a DTS sync word.
     */
    data class DataWithType(val length: Int, val endPosition: Long, val isDstLikely: Boolean)

    /**
     * The first request's block returns either readComplete or the data chunk's end position. A
     * positive position starts a second request with a Range header from that offset. Any other
     * value throws.
     */
    override suspend fun read(url: String, httpClient: HttpClient, properties: ReaderProperties): MetadataInfo {
        val metadataInfo = MetadataInfo(AudioFileType.Wav)
        var readerProperties = properties
        // returned by the first pass when nothing after the data chunk has to be downloaded
        val readComplete = -2L
        var listChunkFind = false
        var id3ChunkFind = false
        val readSize = ReadSizeUtil.getReadSize(properties.sourceLength)
        return Http.downLoadFile(url, httpClient, readSize).execute { response ->
            readerProperties = properties.copy(sourceLength = Http.getTotalLength(response) ?: properties.sourceLength)
            val metaSource = ChannelSource(response.bodyAsChannel())
            checkHeader(metaSource)
            var dataEndPosition = readComplete
            while (metaSource.getPosition() < readerProperties.sourceLength) {
                // Passing true lets readChunk accept the data chunk. It returns there after
                // reading the size and at most four audio bytes.
                val (wavChunk, obj) = readChunk(metaSource, readerProperties, metadataInfo, metadataInfo.streamInfo, true)
                when (wavChunk) {
                    LIST, CORRUPT_LIST -> listChunkFind = true
                    ID3, CORRUPT_ID3_EARLY, CORRUPT_ID3_LATE -> id3ChunkFind = true
                    DATA -> {
                        dataEndPosition = (obj as DataWithType).endPosition
                        // When the first PCM bytes look like DTS, formatType is overwritten with
                        // 0x2001.
                        if (obj.isDstLikely) metadataInfo.streamInfo.formatType = 0x2001
                        break
                    }
                    // readChunk returns the same streamInfo object it was given, so this keeps
                    // that object. A failed format parse yields null, and nothing changes.
                    FORMAT -> (obj as? MetadataStreamInfo)?.let { metadataInfo.streamInfo = it }
                    else -> {}
                }
                // Once both tag kinds are found before the data chunk, the block returns
                // readComplete and no second request is made.
                if (listChunkFind && id3ChunkFind) {
                    break
                }
            }
            // Duration is computed before any chunk after the audio is read, from the values the
            // first pass has filled in.
            cumDuration(metadataInfo)
            dataEndPosition
        }.let {position ->
            if (position == readComplete) {
                metadataInfo

            } else if (position > 0){
                Http.downLoadFile(url, httpClient, {
                    headers.set("Range", "bytes=${position}-")
                }).execute { response ->
                    val metaSource = ChannelSource(response.bodyAsChannel(), position)
                    // positions of this source start at the end of the data chunk
                    while (metaSource.getPosition() < readerProperties.sourceLength) {
                        // With false, a second data chunk makes readChunk throw, and that
                        // exception leaves read unhandled.
                        val (wavChunk, _) = readChunk(metaSource, readerProperties, metadataInfo, metadataInfo.streamInfo, false)
                        when (wavChunk) {
                            LIST, CORRUPT_LIST -> listChunkFind = true
                            ID3, CORRUPT_ID3_EARLY, CORRUPT_ID3_LATE -> id3ChunkFind = true
                            else -> {}
                        }
                        if (listChunkFind && id3ChunkFind) {
                            break
                        }
                    }
                }.let {
                    metadataInfo
                }
            } else {
                // Reached when the data chunk's endPosition is zero or negative. It uses the same
                // message as a bad header.
                throw IllegalArgumentException("Wav RIFF Header not valid")
            }
        }
    }

    /**
     * Checks the RIFF and WAVE signatures at the start of the file.
     */
    internal suspend fun checkHeader(metaSource: MetaSource) {
        // Twelve bytes hold the RIFF id, the container size and the WAVE id. Afterwards the source
        // is positioned at the first chunk header.
        val riffHeader = metaSource.readByteArray(12)
        val reader = ByteBuffer(riffHeader)
        if (reader.readString(4) == RIFF_SIGNATURE) {
            //File size without the first 8 bytes of the WAV container, not used
            reader.getInt()
            if (reader.readString(4) != WAVE_SIGNATURE) {
                throw IllegalArgumentException("Wav RIFF Header not valid")
            }
        } else {
            throw IllegalArgumentException("Wav RIFF Header not valid")
        }

    }

    /**
     * Sets duration in milliseconds. It prefers sample count over sample rate, e.g. 441000 / 44100
     * * 1000 = 10000. Otherwise it uses data size over byte rate, e.g. 1764000 / 176400 * 1000 =
     * 10000. With neither pair present, duration is left as it was.
     */
    internal fun cumDuration(metadataInfo: MetadataInfo) {
        if (metadataInfo.streamInfo.sampleRate != null && metadataInfo.streamInfo.noOfSamples != null) {
            val duration = metadataInfo.streamInfo.noOfSamples!! / metadataInfo.streamInfo.sampleRate!!.toFloat() * 1000
            metadataInfo.streamInfo.duration = duration.roundToLong()
        } else if (metadataInfo.streamInfo.dataSize != null && metadataInfo.streamInfo.byteRate != null) {
            val duration =
                metadataInfo.streamInfo.dataSize!! / metadataInfo.streamInfo.byteRate!!.toFloat() * 1000
            metadataInfo.streamInfo.duration = duration.roundToLong()
        }
    }

    /**
     * Same first pass as the HTTP path, but it returns at once, with duration set, when both tag
     * kinds appear before the data chunk. If a data chunk was found, it skips to that chunk's end
     * and reads the remaining chunks from the same source.
     */
    override suspend fun read(
        metaSource: MetaSource,
        properties: ReaderProperties,
    ): MetadataInfo {
        checkHeader(metaSource)
        val metadataInfo = MetadataInfo(AudioFileType.Wav)
        // Stays -1 when no data chunk is met, so no skip is made and the second loop continues
        // from the current position.
        var dataEndPosition = -1L
        var listChunkFind = false
        var id3ChunkFind = false
        while (metaSource.getPosition() < properties.sourceLength) {
            val (wavChunk, obj) = readChunk(metaSource, properties, metadataInfo, metadataInfo.streamInfo, true)
            when (wavChunk) {
                WavChunkType.LIST,
                WavChunkType.CORRUPT_LIST -> {
                    listChunkFind = true
                }

                WavChunkType.ID3,
                WavChunkType.CORRUPT_ID3_EARLY, WavChunkType.CORRUPT_ID3_LATE -> {
                    id3ChunkFind = true
                }

                WavChunkType.DATA -> {
                    obj as DataWithType
                    dataEndPosition = obj.endPosition
                    break
                }

                WavChunkType.FORMAT -> {
                    (obj as? MetadataStreamInfo)?.let {
                        metadataInfo.streamInfo = it
                    }
                }

                else -> {

                }
            }
            if (listChunkFind && id3ChunkFind) {
                cumDuration(metadataInfo)
                return metadataInfo
            }
        }

        cumDuration(metadataInfo)
        Logger2.log("wavreader", "read dataEndPosition $dataEndPosition")
        if (dataEndPosition > 0L) {
            // The skip is measured from the current position, so the four DTS bytes already read
            // are counted. Example: header ends at 44, dataSize 1001, endPosition 1046; after the
            // DTS read the position is 48, so 998 bytes are skipped.
            val skipLength = dataEndPosition - metaSource.getPosition()
            metaSource.skip(skipLength)
        }

        Logger2.log("wavreader", "read dataEndPosition $dataEndPosition")
        while (metaSource.getPosition() < properties.sourceLength) {
            // Reading another data chunk here throws.
            val (wavChunk, _) = readChunk(metaSource, properties, metadataInfo, metadataInfo.streamInfo, false)
            when (wavChunk) {
                WavChunkType.LIST,
                WavChunkType.CORRUPT_LIST -> {
                    listChunkFind = true
                }

                WavChunkType.ID3,
                WavChunkType.CORRUPT_ID3_EARLY, WavChunkType.CORRUPT_ID3_LATE -> {
                    id3ChunkFind = true
                }
                else -> {}
            }
            if (listChunkFind && id3ChunkFind) {
                return metadataInfo
            }
        }
        Logger2.log("wavreader", "read metadataInfo $metadataInfo")
        return metadataInfo
    }

    /**
     * Checks whether the four bytes at [offset] match one of a few known DTS sync words.
     */
    private fun isLikelyDTS(data: ByteArray, offset: Int): Boolean {
        // Builds a big-endian Int from four bytes. Masking with 0xFF removes sign extension before
        // shifting. The caller must provide bytes at offset through offset + 3.
        val value =
            ((data[offset].toInt() and 0xFF shl 24)
                    or (data[offset + 1].toInt() and 0xFF shl 16)
                    or (data[offset + 2].toInt() and 0xFF shl 8)
                    or (data[offset + 3].toInt() and 0xFF))
        // The comparison uses signed Int values, so sync words with the top bit set are written as
        // negative literals.
        return (
            value == 0x7FFE8001 ||
                    value == -0x180FE80 ||
                    value == 0x1FFFE800 ||
                    value == -0xE0FF18)
    }

    /**
     * Reads the next chunk header and the chunk content.
     * The padding byte of an odd sized chunk is skipped afterwards, so the position points to the next chunk.
     */
    internal suspend fun readChunk(
        metaSource: MetaSource,
        properties: ReaderProperties,
        metadataInfo: MetadataInfo,
        streamInfo: MetadataStreamInfo,
        isPreview: Boolean
    ): Pair<WavChunkType?, Any?> {
        // Holds the chunk size once read, for the padding skip in finally. If reading fails before
        // it is assigned, it stays null and no padding byte is skipped.
        var tempChunkSize: Int? = null
        val chunkHeader = ChunkHeader()
        // Each branch below then reads the chunk's size field itself with readUIntLe.
        chunkHeader.readHeader(metaSource)
        val originId = chunkHeader.chunkId
        // An id unknown to WavChunkType gives null and is skipped by its declared size.
        val id = WavChunkType.get(originId)
        try {
            when (id) {
                null -> {
                    tempChunkSize = metaSource.readUIntLe().toInt()
                    Logger2.log("WavReader", "Wav chunk type not valid $originId $tempChunkSize")
                    metaSource.skip(tempChunkSize.toLong())
                }

                DATA -> {
                    if (!isPreview) {
                        throw IllegalArgumentException("Wav data chunk type not allowed to read")
                    }
                    var isDstLikely = false

                    val dataSize = metaSource.readUIntLe().toInt()
                    // Position just after the audio bytes and any padding byte, kept within the file.
                    val endPosition = minOf(metaSource.getPosition() + dataSize + (dataSize and 1), properties.sourceLength)
                    val formatType = streamInfo.formatType
                    // Only PCM data of at least four bytes is probed. Reading those bytes moves
                    // the position by 4, which is why callers use endPosition rather than
                    // dataSize.
                    if (formatType != null && formatType == 1 && dataSize >= 4) { // PCM
                        val dtsHeader: ByteArray = metaSource.readByteArray(4)
                        isDstLikely = isLikelyDTS(dtsHeader, 0)
                    }
                    streamInfo.dataSize = dataSize
                    tempChunkSize = dataSize
                    // The finally block still runs after this return; the padding byte of the
                    // data chunk is already counted in endPosition.
                    return DATA to DataWithType(dataSize, endPosition, isDstLikely)
                }

                FORMAT -> {
                    val chunkSize = metaSource.readUIntLe().toInt()
                    // The size must fit in the bytes left before sourceLength, so readByteArray
                    // never asks for more than the file holds.
                    if (!isChunkSizeValid(chunkSize, metaSource, properties.sourceLength)) {
                        throw IllegalArgumentException("Wav format chunk size not valid $chunkSize")
                    }
                    val wavFormatChunk = WavFormatChunk(streamInfo, metaSource.readByteArray(chunkSize), chunkHeader)
                    tempChunkSize = chunkSize
                    // A failed parse falls through to the final return of id to null, after
                    // finally has skipped any padding.
                    if (wavFormatChunk.readChunk()) {
                        return id to streamInfo
                    }
                }

                FACT -> {
                    val chunkSize = metaSource.readUIntLe().toInt()
                    if (!isChunkSizeValid(chunkSize, metaSource, properties.sourceLength)) {
                        throw IllegalArgumentException("Wav fact chunk size not valid $chunkSize")
                    }
                    val wavFactChunk = WavFactChunk(streamInfo, metaSource.readByteArray(chunkSize), chunkHeader)
                    tempChunkSize = chunkSize
                    // Neither read loop uses the returned fact object; they only look at the type.
                    return id to wavFactChunk
                }

                LIST -> {
                    // getOrThrow turns a readList failure into an exception. tempChunkSize is then
                    // never assigned, so no padding is skipped.
                    tempChunkSize = readList(chunkHeader, metadataInfo, metaSource, properties).getOrThrow()
                    return id to metaSource
                }

                CORRUPT_LIST -> {
                    // The byte after the id must be "T". The chunk is then parsed as LIST, using a
                    // header whose id is LIST.code, and the size is read after that byte.
                    val nextChar = metaSource.readString(1L)
                    if (nextChar == "T") {
                        val validChunkHeader = ChunkHeader()
                        validChunkHeader.chunkId = LIST.code
                        tempChunkSize = readList(validChunkHeader, metadataInfo, metaSource, properties).getOrThrow()
                        return id to metaSource
                    } else {
                        throw IllegalArgumentException("corrupt list chunk next is $nextChar")
                    }
                }

                ID3 -> {
                    tempChunkSize = readID3(metadataInfo, metaSource, properties, chunkHeader).getOrThrow()
                    return id to metaSource
                }

                CORRUPT_ID3_EARLY -> {
                    // The byte after the id must be a space. The chunk is then parsed as ID3,
                    // using a header carrying ID3.code.
                    val nextChar = metaSource.readString(1L)
                    if (nextChar == " ") {
                        val validChunkHeader = ChunkHeader()
                        validChunkHeader.chunkId = ID3.code
                        tempChunkSize = readID3(metadataInfo, metaSource, properties, validChunkHeader).getOrThrow()
                        return id to metaSource

                    } else {
                        throw IllegalArgumentException("corrupt id3 chunk next is $nextChar")
                    }
                }

                CORRUPT_ID3_LATE -> {
                    // This type always throws, so the whole read fails when it is met.
                    throw IllegalArgumentException("read not support CORRUPT_ID3_LATE")
                }

                else -> {
                    // Known types without their own branch are skipped by size, like unknown ones.
                    tempChunkSize = metaSource.readUIntLe().toInt()
                    Logger2.log("WavReader", "skip chunk $id $tempChunkSize")
                    metaSource.skip(tempChunkSize.toLong())
                }
            }
        }finally {
            // The data chunk is excluded because its endPosition already includes the padding byte
            // and its audio has not been consumed here.
            if (id != DATA) tempChunkSize?.let {
                ensureOnEqualBoundary(originId, metaSource, it.toLong(), properties.sourceLength)
            }
        }
        return id to null
    }

    /**
     * Only the first LIST chunk is parsed. Once a "wav" tag exists, later ones are skipped by
     * their size without the size check. The returned size lets readChunk skip the padding byte.
     */
    private suspend fun readList(
        chunkHeader: ChunkHeader,
        metadataInfo: MetadataInfo,
        metaSource: MetaSource,
        properties: ReaderProperties,
    ): Result<Int> {
        // when tag has exist, just to skip the content
        val tag = metadataInfo.findFirstTag("wav")
        // The size is read before the tag check, so both the skip and the parse start at the
        // content.
        val listSize = metaSource.readUIntLe().toInt()
        if (tag != null) {
            metaSource.skip(listSize.toLong())
            return Result.success(listSize)
        }
        if (!isChunkSizeValid(listSize, metaSource, properties.sourceLength)) {
            return Result.failure(IllegalArgumentException("Wav list chunk size not valid $listSize"))
        }
        val fileTag = MetadataTag()
        val listChunk = WavListChunk(
            fileTag, metaSource.readByteArray(listSize),
            chunkHeader, properties
        )
        if (listChunk.readChunk()) {
            // Tagging it "wav" is what makes findFirstTag match, so later LIST chunks are skipped.
            fileTag.tagType = "wav"
            metadataInfo.addTag(fileTag)
        } else {
            return Result.failure(IllegalArgumentException("Wav list chunk type not valid"))
        }
        return Result.success(listSize)
    }

    /**
     * Same pattern as readList. It skips the content when an id3v2 tag already exists, and
     * otherwise parses the bytes and adds the tag. A size or parse failure is returned as a
     * failure Result.
     */
    private suspend fun readID3(
        metadataInfo: MetadataInfo,
        metaSource: MetaSource,
        properties: ReaderProperties,
        chunkHeader: ChunkHeader
    ): Result<Int> {
        // when tag has exist, just to skip the content
        val tag = metadataInfo.findFirstTag("id3v2")
        val tagSize = metaSource.readUIntLe().toInt()
        if (tag != null) {
            metaSource.skip(tagSize.toLong())
            return Result.success(tagSize)
        }
        if (!isChunkSizeValid(tagSize, metaSource, properties.sourceLength)) {
            return Result.failure(IllegalArgumentException("Wav id3 chunk size not valid $tagSize"))
        }
        val metadataTag = MetadataTag()
        val wavID3Chunk = WavId3Chunk(metadataTag, properties, metaSource.readByteArray(tagSize), chunkHeader)
        if (wavID3Chunk.readChunk()) {
            metadataInfo.addTag(metadataTag)
        } else {
            return Result.failure(IllegalArgumentException("Wav id3 chunk type not valid"))
        }
        return Result.success(tagSize)
    }

    /**
     * If the chunk size is odd, skips the padding byte so the position is on an even boundary
     */
    private suspend fun ensureOnEqualBoundary(id: String, fc: MetaSource, size: Long, totalSize: Long) {
        if (!isOddLength(size)) {
            return
        }
        val currentPosition = fc.getPosition()
        if (currentPosition >= totalSize) {
            return
        }
        fc.readByte()
        Logger2.log("WavReader", "ensureOnEqualBoundary $id skip byte")
    }

    /**
     * Returns true if a chunk of [size] bytes fits between the current position and the end of the file
     */
    private suspend fun isChunkSizeValid(size: Int, metaSource: MetaSource, totalSize: Long): Boolean {
        // Example: with totalSize 1000 and position 200, a size of 800 passes and 801 fails. A
        // negative size from toInt also fails.
        return size >= 0 && size.toLong() <= totalSize - metaSource.getPosition()
    }

    /**
     * Returns true if length is a odd number
     */
    private fun isOddLength(length: Long): Boolean {
        return length and 1L != 0L
    }

    /**
     * Compared against the four-character strings read in checkHeader.
     */
    companion object {
        const val RIFF_SIGNATURE = "RIFF"
        const val WAVE_SIGNATURE = "WAVE"
    }
}
