/*
 * Reads DSF metadata by first parsing the DSD chunk header to learn where the metadata begins,
 * then reading an ID3v2 tag from that offset into the result's tag. The local path skips forward
 * in the same source. The remote path makes two requests: one bounded read for the header, and one
 * open-ended Range request that starts at the metadata offset. Both paths end in readTag, which
 * fills the tag only for ID3v2 versions 2 to 4.
 */
package com.norvitix.metadata.core.reader.dsf

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.AudioFileType
import com.norvitix.metadata.core.model.MetadataInfo
import com.norvitix.metadata.core.model.MetadataTag
import com.norvitix.metadata.core.reader.MetadataReader
import com.norvitix.metadata.core.reader.mp3.ID3V2Helper
import com.norvitix.metadata.core.reader.mp3.id3v2.Id3v2Header
import com.norvitix.metadata.core.source.ChannelSource
import com.norvitix.metadata.core.source.MetaSource
import com.norvitix.metadata.core.util.Http
import com.norvitix.metadata.core.util.ReadSizeUtil
import io.ktor.client.HttpClient
import io.ktor.client.request.headers
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.HttpHeaders
import kotlinx.io.bytestring.decodeToString

class DsfReader: MetadataReader {

    override suspend fun read(
        metaSource: MetaSource,
        properties: ReaderProperties,
    ): MetadataInfo {
        val dsdChunk = DsdChunk.readHeader(metaSource)
        val metadata  = MetadataInfo(AudioFileType.Dsf)
        if (dsdChunk.metadataOffset > 0) {
            // Skips the gap between the current position after the header and the metadata offset;
            // for example, position 28 and offset 1000 skip 972 bytes.
            metaSource.skip(dsdChunk.metadataOffset - metaSource.getPosition())
            readTag(metaSource, properties, metadata.tag)
        }
        return metadata
    }

    override suspend fun read(
        url: String,
        httpClient: HttpClient,
        properties: ReaderProperties,
    ): MetadataInfo {
        val metadata = MetadataInfo(AudioFileType.Dsf)
        // read DsdChunk
        val dsdChunk = Http.downLoadFile(url, httpClient, ReadSizeUtil.getReadSize(properties.sourceLength)).execute {
            it.readDsdChunk(properties)
        }
        // An offset of zero or below means there is no tag, so the result carries only the file
        // type.
        if (dsdChunk.metadataOffset <= 0) {
            return metadata
        }
        // read metadata
        Http.downLoadFile(url, httpClient) {
            // 读取方式是file = file.slice(chunk.metadataOffset)
            headers {
                // For offset 5000 this asks for "bytes=5000-", so the body starts exactly at the
                // tag.
                append(HttpHeaders.Range, "bytes=${dsdChunk.metadataOffset}-")
            }
        }.execute { dataChannel ->
            RemoteRandomAccess(dataChannel, dsdChunk.metadataOffset).use { accessFile ->
                readFileSource<Unit> {
                    readTag(this, properties, metadata.tag)
                }
            }
        }
        return metadata
    }

    /**
     * Reads the DSD chunk at the start of the response body.
     */
    private suspend fun HttpResponse.readDsdChunk(properties: ReaderProperties): DsdChunk {
        return DsdChunk.readHeader(ChannelSource(bodyAsChannel()))
    }

    private suspend fun readTag(
        metaSource: MetaSource,
        readerProperties: ReaderProperties,
        metadataTag: MetadataTag,
    ) {
        // The first three bytes decide the format, and only "ID3" is parsed.
        val id = metaSource.readByteString(3).decodeToString()
        when (id) {
            "ID3" -> {
                val id3v2Header = Id3v2Header.read(metaSource, id)
                // Any version other than 2, 3 or 4 matches no branch and leaves the tag unchanged.
                when (id3v2Header.version) {
                    2 -> {
                        ID3V2Helper.readId3v2Step2(metaSource, readerProperties, id3v2Header, metadataTag)
                    }
                    3 -> {
                        ID3V2Helper.readId3v2Step2(metaSource, readerProperties, id3v2Header, metadataTag)
                    }
                    4 -> {
                        ID3V2Helper.readId3v2Step2(metaSource, readerProperties, id3v2Header, metadataTag)
                    }
                }
            }
            else -> {
                // Data that is not an ID3 tag leaves the tag empty and throws no error.
                return
            }
        }
    }

}
