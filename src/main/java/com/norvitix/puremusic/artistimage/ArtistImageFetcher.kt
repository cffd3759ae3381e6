package com.norvitix.puremusic.artistimage

import a.a
import a.d.h
import a.j.k
import com.norvitix.puremusic.artist.ArtistInfoHelper
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.model.ArtistWrapper
import java.io.IOException

class ArtistImageFetcher(
    private val song: ArtistWrapper,
    private val baseUrl: String,
    private val requestFactory: h.a,
    private val options: k,
    private val callback: a.h,
    private val enabledCheck: () -> Boolean,
) : h {

     /**
      * Placeholder names and disabled settings never reach the network; they fail with the same
      * IOException as a missing image.
      */
     override suspend fun a(): Any? {
        if (song.artist.name != "unknown" &&
            song.artist.name != "Various Artists" &&
            enabledCheck() &&
            AppSettings.autoArtistImage
        ) {
            val cover = ArtistInfoHelper.fetchArtistCover(song.artist.name)
            // The cover lookup wins; otherwise the name is appended raw to baseUrl, so a name with
            // "&" or "?" changes the query.
            val url = cover ?: baseUrl + "?artist=" + song.artist.name
            // A null from the delegate factory is reported as not found rather than returning
            // null.
            val fetcher = requestFactory.a(url.a(), options, callback)
                ?: throw IOException("not found")
            return fetcher.a()
        } else {
            throw IOException("not found")
        }
    }

    class ArtistFetcherFactory(
        private val requestFactory: h.a,
        private val baseUrl: String,
        private val enabledCheck: () -> Boolean,
    ) : h.a {
        override fun a(
            data: Any,
            options: k,
            callback: a.h
        ): h {
            return ArtistImageFetcher(
                data as ArtistWrapper,
                baseUrl,
                requestFactory,
                options,
                callback,
                enabledCheck
            )
        }
    }

}
