/*
 * Reads tags and stream properties from AIFF and AIFC files, either over HTTP or from a
 * MetaSource. readFormChunk checks the FORM header and records whether the file is AIFC.
 * parseFormChunks then walks the chunks that follow and hands each one to a text, COMM, COMT or
 * ID3 reader. The walk stops at the SSND chunk without reading the sound data and returns the
 * offset just past it. Callers jump to that offset and run parseFormChunks again, so metadata
 * stored after the sound data is also read. calculateStreamInfo derives duration and bitrate from
 * what COMM filled in.
 */
package com.norvitix.metadata.core.reader.aif

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.AudioFileType
import com.norvitix.metadata.core.model.MetadataInfo
import com.norvitix.metadata.core.model.MetadataTagField
import com.norvitix.metadata.core.reader.MetadataReader
import com.norvitix.metadata.core.reader.mp3.ID3V2Helper
import com.norvitix.metadata.core.reader.mp3.id3v2.Id3v2Header
import com.norvitix.metadata.core.source.ByteArraySource
import com.norvitix.metadata.core.source.ChannelSource
import com.norvitix.metadata.core.source.MetaSource
import com.norvitix.metadata.core.util.Http
import com.norvitix.metadata.core.util.ReadSizeUtil
import com.norvitix.metadata.core.util.UTF_8
import com.norvitix.puremusic.util.Logger2
import com.fleeksoft.charset.Charsets
import com.fleeksoft.charset.decodeToString
import io.ktor.client.HttpClient
import io.ktor.client.statement.bodyAsChannel
import io.ktor.client.statement.readRawBytes
import kotlinx.io.bytestring.decodeToString
import kotlinx.io.bytestring.encodeToByteString

/**
 * 读取 MetadataInfo
 */
class AifReader : MetadataReader {

    /**
     * Four-byte chunk IDs, compared by value with the ID read from each chunk header; "(c) " and
     * "ID3 " carry a trailing space to fill four bytes.
     */
    companion object {
        // 块标识符常量
        val FORM_CHUNK_ID = "FORM".encodeToByteString()
        val COMM_CHUNK_ID = "COMM".encodeToByteString()
        val SSND_CHUNK_ID = "SSND".encodeToByteString()
        val NAME_CHUNK_ID = "NAME".encodeToByteString()
        val AUTH_CHUNK_ID = "AUTH".encodeToByteString()
        val COPYRIGHT_CHUNK_ID = "(c) ".encodeToByteString()
        val ANNO_CHUNK_ID = "ANNO".encodeToByteString()
        val ID3_CHUNK_ID = "ID3 ".encodeToByteString()
        val FVER_CHUNK_ID = "FVER".encodeToByteString()
        val COMT_CHUNK_ID = "COMT".encodeToByteString()
        val INST_CHUNK_ID = "INST".encodeToByteString()
        val MARK_CHUNK_ID = "MARK".encodeToByteString()

        // 文件格式标识符
        val AIFF_FORM_TYPE = "AIFF".encodeToByteString()
        val AIFC_FORM_TYPE = "AIFC".encodeToByteString()
    }

    /**
     * Makes two requests: a limited download of the file head, parsed up to SSND, then a Range
     * request starting after the sound data for any trailing chunks.
     */
    override suspend fun read(
        url: String,
        httpClient: HttpClient,
        properties: ReaderProperties
    ): MetadataInfo {
        val metadataInfo = MetadataInfo(AudioFileType.Aif)
        // Replaced once the response reports the full length, so chunk-size bounds in
        // parseFormChunks are checked against the whole file and not the requested read size.
        var readerProperties = properties
        val call = Http.downLoadFile(
            url,
            httpClient,
            ReadSizeUtil.getReadSize(properties.sourceLength)
        )

        // 读取文件头部数据
        val result = call.execute { response ->
            Http.getTotalLength(response)?.let { readerProperties = properties.copy(sourceLength = it) }
            // The buffer starts at file offset 0, so its positions are real file offsets and the
            // returned SSND end can be used directly as a Range start.
            val byteSource = ByteArraySource(response.readRawBytes(), 0)
            val formChunk = readFormChunk(byteSource)
            val ssndEnd = parseFormChunks(byteSource, formChunk, metadataInfo, readerProperties)
            calculateStreamInfo(metadataInfo)
            Pair(ssndEnd, formChunk)
        }
        // With no SSND end there is nothing to seek to, so only what the head yielded is returned.
        val ssndPositionEnd = result.first ?: return metadataInfo

        Logger2.log("AifReader", "ssndEnd: $ssndPositionEnd seek to position and read agin")


        val call2 = Http.downLoadFile(url, httpClient) {
            this.headers["Range"] = "bytes=$ssndPositionEnd-"
        }
        // The channel source starts counting at ssndPositionEnd, keeping getPosition in file
        // offsets for the sourceLength loop bound and size check.
        call2.execute { response ->
            val byteSource = ChannelSource(response.bodyAsChannel(), ssndPositionEnd)
            // Reuses the FORM chunk from the first pass, because this stream begins mid-file and
            // has no FORM header.
            parseFormChunks(byteSource, result.second, metadataInfo, readerProperties)
            metadataInfo.tag.tagType = result.second.fileType
        }

        return metadataInfo
    }

    /**
     * Same two-pass walk as the HTTP variant, but it skips forward over the sound data in the one
     * source instead of issuing a second request.
     */
    override suspend fun read(
        metaSource: MetaSource,
        properties: ReaderProperties
    ): MetadataInfo {
        val metadataInfo = MetadataInfo(AudioFileType.Aif)
        val formChunk = readFormChunk(metaSource)
        val nextChunk = parseFormChunks(
            metaSource,
            formChunk,
            metadataInfo,
            properties
        )

        if (nextChunk != null) {
            // After the SSND return the position sits just past that chunk's header, so this
            // difference is the data length plus any pad byte.
            val chunkSize = nextChunk - metaSource.getPosition()
            metaSource.skip(chunkSize)
        }

        parseFormChunks(
            metaSource,
            formChunk,
            metadataInfo,
            properties
        )

        metadataInfo.tag.tagType = formChunk.fileType
        calculateStreamInfo(metadataInfo)

        return metadataInfo
    }

    /**
     * Must be called at the start of the file; it consumes the 12-byte FORM header that
     * parseFormChunks expects to have been read already.
     */
    internal suspend fun readFormChunk(metaSource: MetaSource): FormChunk {
        val chunkId = metaSource.readByteString(4)
        if (chunkId != FORM_CHUNK_ID) {
            throw IllegalStateException("Invalid AIF FORM chunk ID: ${chunkId.decodeToString()}")
        }

        // The FORM size is only logged; the chunk walk is bounded by sourceLength instead.
        val chunkSize = metaSource.readInt().toLong()
        println("chunkSize: $chunkSize")
        val fileType = metaSource.readString(4)

        return when (fileType) {
            "AIFF" -> FormChunk(chunkSize, fileType, false)
            "AIFC" -> FormChunk(chunkSize, fileType, true)
            else -> throw IllegalStateException("Invalid AIF FORM chunk type: $fileType")
        }
    }

    /**
     * Returns the end offset of the SSND chunk when it is reached, and otherwise null, both when
     * the ID3 chunk ends the walk and when the source runs out.
     */
    internal suspend fun parseFormChunks(
        metaSource: MetaSource,
        formChunk: FormChunk,
        metadataInfo: MetadataInfo,
        properties: ReaderProperties
    ): Long? {
        var lastId3TagEnd: Long? = null

        // 已经读取的长度
        while (metaSource.getPosition() < properties.sourceLength) {
            val chunkId = metaSource.readByteString(4)
            val chunkSize = metaSource.readInt()
            println("chunkId: ${chunkId.decodeToString()}, chunkSize: $chunkSize")
            // Rejects negative sizes and sizes larger than the bytes left; e.g. with sourceLength
            // 1000 and the position at 992, a size of 10 throws.
            if (chunkSize < 0 || chunkSize.toLong() > properties.sourceLength - metaSource.getPosition()) {
                throw IllegalStateException("Invalid AIF chunk size: $chunkSize for chunk ${chunkId.decodeToString()}")
            }
            when (chunkId) {
                COMM_CHUNK_ID -> {
                    // Chunk bodies are copied into their own buffer so a reader that stops early
                    // or reads too far cannot shift the outer stream.
                    val byteSource = ByteArraySource(metaSource.readByteArray(chunkSize), 0)
                    readCommChunk(byteSource, metadataInfo, formChunk.isAifc)
                }

                NAME_CHUNK_ID -> {
                    val nameData = metaSource.readByteArray(chunkSize)
                    readTextChunk(nameData, metadataInfo, MetadataTagField.TITLE)
                }

                AUTH_CHUNK_ID -> {
                    val authData = metaSource.readByteArray(chunkSize)
                    readTextChunk(authData, metadataInfo, MetadataTagField.ARTIST)
                }

                COPYRIGHT_CHUNK_ID -> {
                    val cprData = metaSource.readByteArray(chunkSize)
                    readTextChunk(
                        cprData,
                        metadataInfo,
                        MetadataTagField.valueOf("copyright")
                    )
                }

                ANNO_CHUNK_ID -> {
                    val annData = metaSource.readByteArray(chunkSize)
                    readTextChunk(
                        annData,
                        metadataInfo,
                        MetadataTagField.valueOf("annotation")
                    )
                }

                ID3_CHUNK_ID -> {
                    lastId3TagEnd = null
                    val byteSource = ByteArraySource(metaSource.readByteArray(chunkSize), 0)
                    readId3Chunk(byteSource, metadataInfo, properties)
                    // The pad byte is skipped here because the return bypasses the alignment step
                    // at the bottom of the loop.
                    if (chunkSize % 2 == 1) metaSource.skip(1)
                    return lastId3TagEnd
                }

                COMT_CHUNK_ID -> {
                    val byteSource = ByteArraySource(metaSource.readByteArray(chunkSize), 0)
                    readComtChunk(byteSource, metadataInfo)
                }

                SSND_CHUNK_ID -> {
                    // Sound Data Chunk - 注意这个块可能很大，建议按需读取
                    val ssndPositionEnd = metaSource.getPosition() + chunkSize + (chunkSize % 2)
                    return ssndPositionEnd
                }

                else -> {
                    // 跳过未知块
                    metaSource.skip(chunkSize.toLong())
                }
            }

            // 块大小对齐处理
            if (chunkSize % 2 == 1) {
                // Chunk bodies are padded to an even length, but the size field leaves the pad
                // byte out.
                metaSource.skip(1)
                println("skip 1 byte")
            }
        }

        return lastId3TagEnd
    }

    /**
     * Reads channels, frame count, bits per sample and the 80-bit sample rate in that order; AIFC
     * adds a compression type and a counted name.
     */
    private suspend fun readCommChunk(
        metaSource: MetaSource,
        metadataInfo: MetadataInfo,
        isAifc: Boolean
    ) {
        // Common Chunk
        val numChannels = metaSource.readShort()
        val numSampleFrames = metaSource.readInt()
        val sampleSize = metaSource.readShort()
        val sampleRate = readExtendedFloat(metaSource)

        if (isAifc) {
            metaSource.readByteString(4)
            val compressionTypeSize = metaSource.readByte()
            if (compressionTypeSize > 0) {
                metaSource.readByteString(compressionTypeSize.toInt())
                // The count byte plus an even-length name is odd, so one pad byte brings the pair
                // to an even length.
                if (compressionTypeSize % 2 == 0) metaSource.skip(1)
            }
        }

        metadataInfo.streamInfo.apply {
            this.channelCount = numChannels.toInt()
            this.bitsPerSample = sampleSize.toInt()
            this.sampleRate = sampleRate.toInt()
            this.sampleCount = numSampleFrames.toLong()
        }
    }

    /**
     * Decodes as UTF-8 and strips trailing NUL padding; nothing is added when the result is empty.
     */
    private suspend fun readTextChunk(
        data: ByteArray,
        metadataInfo: MetadataInfo,
        tagField: MetadataTagField
    ) {
        // Text Chunk (NAME, AUTH, (c), ANNO)
        val text = data.decodeToString(Charsets.UTF_8).trimEnd('\u0000')
        if (text.isNotEmpty()) {
            metadataInfo.tag.add(tagField, text, Charsets.UTF_8)
        }
    }

    /**
     * Only a body that starts with "ID3" is parsed; versions 2, 3 and 4 all go to the same reader,
     * into the first "ID3" tag, which is created if missing, and other versions are ignored.
     */
    private suspend fun readId3Chunk(
        metaSource: MetaSource,
        metadataInfo: MetadataInfo,
        readerProperties: ReaderProperties
    ) {
        val header = metaSource.readByteString(3).decodeToString()
        if (header != "ID3") return
        val header2 = Id3v2Header.read(metaSource, header)
        when (header2.version) {
            0x2 -> {
                ID3V2Helper.readId3v2Step2(
                    metaSource, readerProperties, header2,
                    metadataInfo.findFirstTagAndCreate("ID3"),
                )
            }

            0x3 -> {
                ID3V2Helper.readId3v2Step2(
                    metaSource, readerProperties, header2,
                    metadataInfo.findFirstTagAndCreate("ID3"),
                )
            }

            0x4 -> {
                ID3V2Helper.readId3v2Step2(
                    metaSource, readerProperties, header2,
                    metadataInfo.findFirstTagAndCreate("ID3"),
                )
            }
        }
    }

    /**
     * Builds the value as mantissa × 2^(exponent − 16383 − 63), which treats the 64-bit mantissa
     * as an integer with the binary point after its top bit.
     */
    private suspend fun readExtendedFloat(metaSource: MetaSource): Double {
        // 读取80位扩展浮点数
        val bytes = metaSource.readByteArray(10) // 80位 = 10字节
        // IEEE 754 扩展精度: 1 位符号, 15 位指数 (偏移 16383), 64 位尾数 (显式整数位)
        val exponent = ((bytes[0].toInt() and 0x7F) shl 8) or (bytes[1].toInt() and 0xFF)
        var mantissa = 0.0
        for (i in 2 until 10) {
            mantissa = mantissa * 256 + (bytes[i].toInt() and 0xFF)
        }
        if (exponent == 0 && mantissa == 0.0) return 0.0
        // Example: bytes 40 0E AC 44 00 00 00 00 00 00 give exponent 16398 and mantissa 44100 ×
        // 2^48, so 44100 × 2^48 × 2^−48 = 44100.
        val value = mantissa * Math.pow(2.0, (exponent - 16383 - 63).toDouble())
        return if (bytes[0].toInt() and 0x80 != 0) -value else value
    }

    /**
     * Each entry holds a timestamp, a marker ID, a length and the text; only the text is kept, and
     * each entry is added as a separate COMMENT.
     */
    private suspend fun readComtChunk(metaSource: MetaSource, metadataInfo: MetadataInfo) {
        // Comments Chunk
        val numComments = metaSource.readShort()

        repeat(numComments.toInt()) {
            val timeStamp = metaSource.readInt()
            val markerId = metaSource.readShort()  // MarkerId or 0
            val commentLength = metaSource.readShort()

            if (commentLength > 0) {
                val commentData = metaSource.readByteArray(commentLength.toInt())
                val comment = commentData.decodeToString(Charsets.UTF_8).trimEnd('\u0000')

                if (comment.isNotEmpty()) {
                    metadataInfo.tag.add(MetadataTagField.COMMENT, comment, Charsets.UTF_8)
                }
            }

            // 对齐到偶数字节
            if (commentLength % 2 != 0) {
                // Each comment's text is padded to an even length, so the next entry starts after
                // the pad byte.
                metaSource.skip(1)
            }
        }
    }

    /**
     * Duration is in milliseconds, and bitrate uses it converted to seconds.
     */
    private suspend fun calculateStreamInfo(metadataInfo: MetadataInfo) {
        // 计算持续时间
        if (metadataInfo.streamInfo.sampleRate != null && metadataInfo.streamInfo.sampleCount > 0) {
            // Integer division: 441000 frames at 44100 Hz gives 441000 × 1000 / 44100 = 10000 ms.
            metadataInfo.streamInfo.duration =
                (metadataInfo.streamInfo.sampleCount * 1000 / metadataInfo.streamInfo.sampleRate!!)
        }

        // 计算比特率（如果有数据大小）
        if (metadataInfo.streamInfo.dataSize != null && metadataInfo.streamInfo.duration > 0) {
            // Runs only when dataSize is known; e.g. 1,764,000 bytes over 10000 ms gives 1,764,000
            // × 8 / 10.0 = 1,411,200.
            metadataInfo.streamInfo.bitRate =
                ((metadataInfo.streamInfo.dataSize!!.toLong() * 8) / (metadataInfo.streamInfo.duration / 1000.0)).toInt()
        }
    }
}
