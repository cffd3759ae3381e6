/*
 * Picks a metadata reader by file suffix and runs it against a MetaSource or a URL fetched through
 * a Ktor HttpClient. Readers are registered once, in init, into a suffix-keyed map; both read
 * overloads look up the lowercased suffix and wrap the outcome in a Result. An unknown suffix, a
 * reader exception or a non-MetadataInfo result all come back as a failure rather than being
 * thrown.
 */
package com.norvitix.metadata.core

import com.norvitix.metadata.core.model.AudioFileType
import com.norvitix.metadata.core.model.MetadataInfo
import com.norvitix.metadata.core.reader.MetadataReader
import com.norvitix.metadata.core.reader.aif.AifReader
import com.norvitix.metadata.core.reader.ape.ApeReader
import com.norvitix.metadata.core.reader.dsf.DsfReader
import com.norvitix.metadata.core.reader.flac.FlacReader
import com.norvitix.metadata.core.reader.mp3.Mp3MetadataReader
import com.norvitix.metadata.core.reader.mp4.Mp4Reader
import com.norvitix.metadata.core.reader.ogg.OggReader
import com.norvitix.metadata.core.reader.other.ResponseTypeReader
import com.norvitix.metadata.core.reader.wav.WavReader
import com.norvitix.metadata.core.reader.wma.WmaReader
import com.norvitix.metadata.core.source.MetaSource

import io.ktor.client.HttpClient

object OpenTagger {

    /**
     * Lookups lowercase the suffix, so a key with uppercase letters could never match.
     */
    private val reads = HashMap<String, MetadataReader>()

    suspend fun read(suffix: String, metaSource: MetaSource, metadataReaderSettings: ReaderProperties): Result<MetadataInfo> {
        // "FLAC" and "flac" reach the same entry.
        val reader = reads[suffix.lowercase()]
        return reader?.let {
            try {
                // A return value of another type throws ClassCastException here, which the catch
                // turns into a failure.
                Result.success(it.read(metaSource, metadataReaderSettings) as MetadataInfo)
            } catch (e: Exception) {
                Result.failure(e)
            }
        } ?: Result.failure(IllegalArgumentException("suffix $suffix reader not found"))
    }

    /**
     * Same lookup and error wrapping as the MetaSource overload, but the reader fetches from url
     * with the given client.
     */
    suspend fun read(suffix: String, url: String, httpClient: HttpClient, metadataReaderSettings: ReaderProperties): Result<MetadataInfo> {
        val reader = reads[suffix.lowercase()]
        return reader?.let {
            try {
                Result.success(it.read(url, httpClient, metadataReaderSettings) as MetadataInfo)
            } catch (e: Exception) {
                Result.failure(e)
            }
        } ?: Result.failure(IllegalArgumentException("suffix $suffix reader not found"))
    }

    /**
     * Runs on first access to the object, so the map is complete before any read. Mp4 and M4a, and
     * the three AIFF suffixes, share reader classes, but each key gets its own instance.
     */
    init {
        reads[AudioFileType.Mp3.suffix] = Mp3MetadataReader()
        reads[AudioFileType.Flac.suffix] = FlacReader()
        reads[AudioFileType.Ape.suffix] = ApeReader()
        reads[AudioFileType.Mp4.suffix] = Mp4Reader()
        reads[AudioFileType.M4a.suffix] = Mp4Reader()
        reads[AudioFileType.Wav.suffix] = WavReader()
        reads[AudioFileType.Dsf.suffix] = DsfReader()
        reads[AudioFileType.Ogg.suffix] = OggReader()
        reads[AudioFileType.Wma.suffix] = WmaReader()
        reads[AudioFileType.Aif.suffix] = AifReader()
        reads[AudioFileType.Aiff.suffix] = AifReader()
        reads[AudioFileType.Aifc.suffix] = AifReader()

        reads["strm"] = ResponseTypeReader()
    }
}
