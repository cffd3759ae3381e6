/*
 * Fills in the CacheDirs hooks for the desktop: where the cache root lives, the size handed to the
 * sized cache, which client and helpers download media, and that metadata and fragments are stored
 * in files at the paths given.
 */
package com.norvitix.puremusic.vlc

import com.norvitix.lib.media.cache.http.Downloader
import com.norvitix.lib.media.cache.source.ArgsHolder
import com.norvitix.lib.media.cache.source.CacheListener
import com.norvitix.lib.media.cache.source.SongListStateHolder
import com.norvitix.lib.media.cache.storage.block.fragment.FragmentStore
import com.norvitix.lib.media.cache.storage.meta.MetadataStore
import com.norvitix.puremusic.media.compose.drivescan.AppPaths
import com.norvitix.puremusic.media.playback2.CacheDirs
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.util.Logger2

/**
 * The media cache of the desktop player: 2 MiB blocks and their index under the app's cache
 * folder, downloaded with the drives' request headers. Finished entries are logged here; the
 * player's metadata preloader registers itself on the cache as well.
 */
class DesktopCacheDirs : CacheDirs() {

    /**
     * Listener handed to the cache; it only logs the finished URL under the tag SongCacheManager.
     */
    private val finishedLogger = object : CacheListener {
        override fun onCacheFinished(holder: ArgsHolder, url: String) {
            Logger2.log("SongCacheManager", "cache finished $url")
        }
    }

    /**
     * The 2L keeps the product a Long: 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    override fun createCache(): ArgsHolder = createSizedCache(2L * 1024 * 1024, finishedLogger)

    override fun getCacheRoot(): String = AppPaths.cacheDirectory()

    /**
     * Downloads use NetworkClients.longTimeoutClient together with contentTypeResolver,
     * binaryChecker and a RemoteRequestFactory built on errorMapper.
     */
    override fun createDownloader(): Downloader = SongListStateHolder(
        NetworkClients.longTimeoutClient,
        contentTypeResolver,
        binaryChecker,
        RemoteRequestFactory(errorMapper)
    )

    override fun createMetadataStore(path: String): MetadataStore = MetadataStore.file(path)

    override fun createFragmentStore(path: String): FragmentStore = FragmentStore.file(path)
}
