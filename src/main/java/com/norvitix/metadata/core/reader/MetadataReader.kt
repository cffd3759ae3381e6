/*
 * Reads metadata from a MetaSource into an untyped result; the URL overload delegates to
 * Http.request, passing this reader and the properties along.
 */
package com.norvitix.metadata.core.reader

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.source.MetaSource
import com.norvitix.metadata.core.util.Http
import io.ktor.client.HttpClient

interface MetadataReader {

    suspend fun read(metaSource: MetaSource, properties: ReaderProperties): Any?

    suspend fun read(url: String, httpClient: HttpClient, properties: ReaderProperties): Any? {
        return Http.request(url, httpClient, this, properties = properties)
    }
}
