/*
 * Loads an artist image by turning the artist into a URI and passing it to a URI fetcher made by
 * the injected factory. The nested factory holds the base URL, that URI factory and the enable
 * check, and builds a new fetcher for each request. A fetch goes ahead only for real artist names
 * while the enable check and the auto-artist-image setting both hold. Every other case, including
 * no fetcher for the URI, ends in an IOException.
 */
package com.norvitix.puremusic.artistimage

import coil3.ImageLoader
import coil3.Uri
import coil3.fetch.FetchResult
import coil3.fetch.Fetcher
import coil3.request.Options
import coil3.toUri
import com.norvitix.puremusic.artist.ArtistInfoHelper
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.model.ArtistWrapper
import java.io.IOException
import java.net.URLEncoder

class ArtistImageFetcher(
    private val song: ArtistWrapper,
    private val baseUrl: String,
    private val requestFactory: Fetcher.Factory<Uri>,
    private val options: Options,
    private val callback: ImageLoader,
    private val enabledCheck: () -> Boolean,
) : Fetcher {

     override suspend fun fetch(): FetchResult? {
        // The placeholder names "unknown" and "Various Artists" are skipped first, so enabledCheck
        // is only called for real artist names.
        if (song.artist.name != "unknown" &&
            song.artist.name != "Various Artists" &&
            enabledCheck() &&
            AppSettings.autoArtistImage
        ) {
            val cover = ArtistInfoHelper.fetchArtistCover(song.artist.name)
            // The cover lookup wins; otherwise the name is URL-encoded and appended to baseUrl as
            // the artist query parameter.
            val url = cover ?: baseUrl + "?artist=" + URLEncoder.encode(song.artist.name, "UTF-8")
            // A null from the factory means nothing can load this URI, so it raises the same
            // not-found error as a skipped artist.
            val fetcher = requestFactory.create(url.toUri(), options, callback)
                ?: throw IOException("not found")
            return fetcher.fetch()
        } else {
            throw IOException("not found")
        }
    }

    class ArtistFetcherFactory(
        private val requestFactory: Fetcher.Factory<Uri>,
        private val baseUrl: String,
        private val enabledCheck: () -> Boolean,
    ) : Fetcher.Factory<ArtistWrapper> {
        override fun create(
            data: ArtistWrapper,
            options: Options,
            callback: ImageLoader
        ): Fetcher {
            return ArtistImageFetcher(
                data,
                baseUrl,
                requestFactory,
                options,
                callback,
                enabledCheck
            )
        }
    }

}
