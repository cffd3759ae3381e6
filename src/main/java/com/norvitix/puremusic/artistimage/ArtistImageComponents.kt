/*
 * Wires artist pictures into a Coil component registry through a single builder extension.
 */
package com.norvitix.puremusic.artistimage

import coil3.ComponentRegistry
import coil3.Uri
import coil3.fetch.Fetcher
import com.norvitix.puremusic.model.ArtistWrapper

/**
 * Registers the artist pictures with a Coil image loader: an [ArtistWrapper] as request data is
 * cached under [ArtistCacheKey] and fetched by [ArtistImageFetcher] (the artist-source chain, else
 * [coverApiUrl]), whose URL is then loaded by [networkFetcher], the loader's HTTP fetcher.
 *
 *     ImageLoader.Builder(context).components { addArtistImages(httpFetcher, coverApiUrl) { enabled } }
 */
fun ComponentRegistry.Builder.addArtistImages(
    networkFetcher: Fetcher.Factory<Uri>,
    coverApiUrl: String,
    enabledCheck: () -> Boolean
): ComponentRegistry.Builder {
    // The key and the fetcher factory are both registered for ArtistWrapper, so requests with that
    // data type get a cache key and reach the artist fetcher; enabledCheck is only passed on to
    // the factory.
    add(ArtistCacheKey(), ArtistWrapper::class)
    add(ArtistImageFetcher.ArtistFetcherFactory(networkFetcher, coverApiUrl, enabledCheck), ArtistWrapper::class)
    // Returning the builder allows further registrations to be chained.
    return this
}
