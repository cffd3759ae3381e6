/*
 * Fixes the parts of a CacheDirs setup that every tag reader shares and leaves the rest abstract.
 * The paths nest: the subclass's name is the root, its metadata_reader folder holds the cache, and
 * a database folder sits inside that. Downloads use the long-timeout HTTP client with the
 * inherited content-type resolver, binary checker and error mapper, while block and index storage
 * are file based. buildCache joins a sized disk cache and a second holder under one ArgsHolder and
 * routes each request between them by the filter.
 */
package com.norvitix.puremusic

import com.norvitix.lib.media.cache.data.CacheTask
import com.norvitix.lib.media.cache.http.Downloader
import com.norvitix.lib.media.cache.source.ArgsHolder
import com.norvitix.lib.media.cache.source.CacheListener
import com.norvitix.lib.media.cache.source.CacheResponse
import com.norvitix.lib.media.cache.source.SongListStateHolder
import com.norvitix.lib.media.cache.storage.block.fragment.FragmentStore
import com.norvitix.lib.media.cache.storage.meta.MetadataStore
import com.norvitix.lib.metadata.reader.log.ListScope
import com.norvitix.lib.metadata.reader.request.Request
import com.norvitix.lib.metadata.reader.request.RequestFilter
import com.norvitix.lib.metadata.reader.store.db.DbInit
import com.norvitix.lib.metadata.reader.store.impl.model.Store
import com.norvitix.puremusic.media.playback2.CacheDirs
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.util.Logger2
import io.ktor.client.HttpClient
import okio.Path

/**
 * The base of the tag reader's setup (MetadataReaderHolder.MetadataReader2): a media cache
 * ([CacheDirs]) under the folder [getName] names, with the reader's own cache and database folders
 * inside it, the drives' error classification as its context, and a cache that keeps on disk only
 * the reads a [RequestFilter] accepts. Subclasses give the name, the cache, the database, the
 * reader's store and its logger.
 */
abstract class MetadataReaderBase : CacheDirs() {

    /** The root folder of everything this reader keeps. */
    abstract fun getName(): String

    abstract fun createReader(dbName: String): DbInit

    abstract fun getStore(dbName: String): Store

    abstract fun createLogger(): ListScope

    /** The reader's blocks and index stay in its own folder, apart from the player's media cache. */
    override fun getCacheRoot(): String = getCacheDir()

    /**
     * With getName() returning "data" and "/" as the separator, this gives "data/metadata_reader",
     * and getDatabaseDir adds "/database" to it.
     */
    fun getCacheDir(): String = "${getName()}${Path.DIRECTORY_SEPARATOR}metadata_reader"

    fun getDatabaseDir(): String = "${getCacheDir()}${Path.DIRECTORY_SEPARATOR}database"

    /** How a drive's failure is reported (status code and message), as the media cache does it. */
    fun getContext(): CacheDirs.Source = errorMapper

    /**
     * The error mapper passed to the request factory is the same one getContext returns, so
     * download failures and the reader's context report errors alike.
     */
    override fun createDownloader(): Downloader = SongListStateHolder(
        NetworkClients.longTimeoutClient,
        contentTypeResolver,
        binaryChecker,
        RemoteRequestFactory(errorMapper)
    )

    override fun createMetadataStore(path: String): MetadataStore = MetadataStore.file(path)

    override fun createFragmentStore(path: String): FragmentStore = FragmentStore.file(path)

    /**
     * A cache whose disk part (sized by [maxSize]) serves only the requests [filter] accepts; every
     * other request goes straight to the network.
     */
    fun buildCache(maxSize: Long, filter: RequestFilter): ArgsHolder {
        // A finished cache is only logged, under the MetadataReader tag.
        val disk = createSizedCache(maxSize, object : CacheListener {
            override fun onCacheFinished(holder: ArgsHolder, url: String) {
                Logger2.log("MetadataReader", "cache finished $url")
            }
        })
        return FilteredCache(disk, getCacheForSize(Long.MAX_VALUE), filter)
    }

    /**
     * Listeners, isCached and alternateContent always go to the disk holder, so a URL the filter
     * sends to the other holder reports as not cached. Only startCache and fetch are routed by the
     * filter.
     */
    private class FilteredCache(
        private val disk: ArgsHolder,
        private val network: ArgsHolder,
        private val filter: RequestFilter,
    ) : ArgsHolder {
        /**
         * A new Request is built from the URL and headers on every call. The same URL can
         * therefore reach different holders when its headers differ.
         */
        private fun pick(url: String, headers: Map<String, String>): ArgsHolder =
            if (filter.accept(Request(url, headers))) disk else network

        override fun addListener(listener: ArgsHolder.Listener) = disk.addListener(listener)

        override fun removeListener(listener: ArgsHolder.Listener) = disk.removeListener(listener)

        override fun isCached(url: String): Boolean = disk.isCached(url)

        override fun alternateContent(url: String): String = disk.alternateContent(url)

        override fun startCache(url: String, limit: Int, headers: Map<String, String>, client: HttpClient): CacheTask? =
            pick(url, headers).startCache(url, limit, headers, client)

        override fun fetch(url: String, length: Long, headers: Map<String, String>, client: HttpClient?, start: Long): CacheResponse? =
            pick(url, headers).fetch(url, length, headers, client, start)
    }
}
