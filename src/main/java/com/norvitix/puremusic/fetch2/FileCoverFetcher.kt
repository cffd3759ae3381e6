/*
 * Loads an image for Coil straight from a local file. The Uri's text becomes an okio path, which
 * is read through the request's file system. The MIME type is guessed from the file's extension.
 */
package com.norvitix.puremusic.fetch2

import coil3.ImageLoader
import coil3.decode.DataSource
import coil3.decode.ImageSource
import coil3.fetch.FetchResult
import coil3.fetch.Fetcher
import coil3.fetch.SourceFetchResult
import coil3.request.Options
import coil3.Uri
import coil3.annotation.InternalCoilApi
import coil3.util.MimeTypeMap
import com.norvitix.puremusic.drive.codec.PathUtils
import okio.Path.Companion.toPath

class FileCoverFetcher(
    private val file: Uri,
    private val options: Options
) : Fetcher {

    @OptIn(InternalCoilApi::class)
    override suspend fun fetch(): FetchResult? {
        // The Uri's full string is used as the path, with no parsing beyond toString.
        val path = file.toString().toPath()
        val source = ImageSource(path, options.fileSystem)
        return SourceFetchResult(
            source,
            MimeTypeMap.getMimeTypeFromExtension(PathUtils.getExtension(path.name)),
            DataSource.DISK
        )
    }

    class Factory : Fetcher.Factory<Uri> {
        override fun create(
            data: Uri,
            options: Options,
            callback: ImageLoader
        ): Fetcher? {
            // Remote addresses are left to other fetchers
            if (data.toString().startsWith("http")) return null
            // Any Uri that does not start with http, including one with another scheme, is claimed
            // by this fetcher.
            return FileCoverFetcher(data, options)
        }
    }
}
