/*
 * Builds Coil's ImageLoader with the app's components and a disk cache, and install registers it
 * as the singleton. One UrlKeyCache is both a registered component and the key function of the
 * HttpSourceInterceptor. One intercepted network fetcher serves both plain http images and the
 * artist components, so both paths share the same downloader setup and the same in-flight request
 * cache.
 */
package com.norvitix.puremusic.media.util

import kotlinx.coroutines.Dispatchers
import coil3.ImageLoader
import coil3.PlatformContext
import coil3.SingletonImageLoader
import coil3.disk.DiskCache
import coil3.network.NetworkFetcher
import com.norvitix.puremusic.album.image.AlbumImageModelMapper
import com.norvitix.puremusic.artistimage.ArtistUrlLoader
import com.norvitix.puremusic.artistimage.addArtistImages
import com.norvitix.puremusic.download.HttpImageDownloader
import com.norvitix.puremusic.download.HttpSourceInterceptor
import com.norvitix.puremusic.download.UrlKeyCache
import com.norvitix.puremusic.fetch2.AlbumCoverFetcher
import com.norvitix.puremusic.fetch2.AlbumKeyMapper
import com.norvitix.puremusic.fetch2.FileCoverFetcher
import com.norvitix.puremusic.fetch2.SongCoverFetcher
import com.norvitix.puremusic.fetch2.SongKeyMapper
import com.norvitix.puremusic.media.compose.feature.vip.VipService
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.util.ApiConfig

/**
 * The Coil image loader that the screens draw with (`AsyncImage` takes the singleton one): songs
 * ([com.norvitix.puremusic.model.SongDetail]) and albums ([com.norvitix.puremusic.model.ShowAlbum])
 * get their covers from the drives' caches and the cover API ([AlbumImageModelMapper]) or from the
 * tags of their files (fetch2), artists ([com.norvitix.puremusic.model.ArtistWrapper]) from the
 * drives' caches ([ArtistUrlLoader]) or the artist sources and the cover API
 * ([com.norvitix.puremusic.artistimage.ArtistImageFetcher]); http(s) images go through
 * [HttpImageDownloader], which signs drive and cover-API requests. Downloaded images are kept in
 * [ImageCacheDir] up to the size set in the settings.
 */
object ImageLoaders {

    /**
     * [coverApiUrl] and [coverApiHeaders] are the app's cover API and its headers; [enabledCheck]
     * tells whether the artist pictures may be looked up.
     */
    fun create(
        context: PlatformContext,
        coverApiUrl: String,
        coverApiHeaders: Map<String, String>,
        enabledCheck: () -> Boolean,
    ): ImageLoader {
        // The components list and the interceptor's key function share this one instance, so both
        // see the same keys.
        val urlKeys = UrlKeyCache()
        // The downloader is made inside a factory lambda, with each header value wrapped in a
        // one-element list: "A" to "x" becomes "A" to listOf("x"). Every loader built here uses
        // HttpSourceInterceptor.sharedCache as its concurrent request strategy.
        val network = HttpSourceInterceptor(
            NetworkFetcher.Factory(
                networkClient = { HttpImageDownloader(NetworkClients.client, coverApiUrl, coverApiHeaders.mapValues { listOf(it.value) }) },
                concurrentRequestStrategy = { HttpSourceInterceptor.sharedCache },
            ),
            urlKeys::key,
        )
        return ImageLoader.Builder(context).components {
            // The cached addresses are complete image URLs, loaded as they are.
            add(object : AlbumImageModelMapper() {
                override fun fetchUrl(url: String?): Any? = url
            })
            add(object : ArtistUrlLoader() {
                override suspend fun fetchUrl(name: String?): String? = name
            })
            add(urlKeys)
            add(network)
            // Coil asks fetcher factories in the order they are added, so a model that an earlier
            // factory accepts never reaches the later ones.
            add(FileCoverFetcher.Factory())
            add(SongKeyMapper())
            add(SongCoverFetcher.Factory())
            add(AlbumKeyMapper())
            add(AlbumCoverFetcher.Factory())
            // The artist components get the same intercepted fetcher and cover API, and the
            // enabled check as a lambda rather than as a value fixed at build time.
            addArtistImages(network, coverApiUrl, enabledCheck)
        }.diskCache {
            // The size limit is read when Coil first builds the disk cache, so a later settings
            // change affects only a loader whose cache is built afterwards.
            DiskCache.Builder().directory(ImageCacheDir.cacheDir).maxSizeBytes(AppSettings.maxImageCacheSize).build()
        }
            // The mappers read the folder list under its lock (ArtistUrlLoader blocks on it): off the window's thread,
            // where a UI-thread caller handed that lock would wait for the blocked thread.
            .interceptorCoroutineContext(Dispatchers.IO)
            .build()
    }

    /**
     * Where an album's cover address from a drive is kept (by album id), for [AlbumImageModelMapper]
     * to find it.
     */
    fun coverSaver(): TrackMetaCache = MediaCaches.albumCache

    /**
     * Makes [create]'s loader the singleton that `AsyncImage` uses, with the app's cover API; the
     * artist pictures are looked up when the server allows the cover API or the user is VIP
     * ([ApiConfig.isGxApiSupported]). Called once at the program's start.
     */
    fun install(vipService: VipService) {
        // setSafe keeps a loader or factory that was already set, and create runs lazily when the
        // singleton is first needed.
        SingletonImageLoader.setSafe {
            create(it, ApiConfig.getCoverUrl(), ApiConfig.getAuthHeaders()) { ApiConfig.isGxApiSupported(vipService) }
        }
    }
}
