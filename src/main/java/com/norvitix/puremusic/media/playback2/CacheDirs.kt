/*
 * Builds the media caches used for playback and hands them out by item size: items above 80% of
 * the size limit go to a network-only cache, and everything else goes to one disk-backed cache
 * that is created lazily. One LruCacheEvictor is sized from settings and never set below 200 MiB.
 * It is passed to every FragmentCache that createSizedCache builds, so setMaxCacheSize and
 * trimCache act on those caches. Subclasses supply the cache root, downloader, stores and
 * createCache, and createSizedCache wires them together under media_cache/media_fragment_v2.
 * Requests go through RemoteRequestFactory, which sends a URL as it is or asks the drive named by
 * its sourceId parameter for the real request, while UrlNormalizer keeps sourceId out of cache
 * keys.
 */
package com.norvitix.puremusic.media.playback2

import androidx.collection.LruCache
import com.norvitix.lib.media.cache.error.CacheHttpException
import com.norvitix.lib.media.cache.http.ComposableLambdas
import com.norvitix.lib.media.cache.http.ContentTypePredicate
import com.norvitix.lib.media.cache.http.ContentTypeResolver
import com.norvitix.lib.media.cache.http.Downloader
import com.norvitix.lib.media.cache.http.RangeHeaders
import com.norvitix.lib.media.cache.source.ArgsHolder
import com.norvitix.lib.media.cache.source.CacheListener
import com.norvitix.lib.media.cache.source.FragmentCache
import com.norvitix.lib.media.cache.source.KeyGenerator
import com.norvitix.lib.media.cache.source.NetworkCache
import com.norvitix.lib.media.cache.source.RequestFactory
import com.norvitix.lib.media.cache.source.SongListStateHolder
import com.norvitix.lib.media.cache.storage.LruCacheEvictor
import com.norvitix.lib.media.cache.storage.block.fragment.FragmentStore
import com.norvitix.lib.media.cache.storage.meta.MetadataStore
import com.norvitix.puremusic.drive.DriveException
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.UploadRequest
import com.norvitix.puremusic.drive.codec.PathUtils
import com.norvitix.puremusic.media.compose.drivescan.AudioFormats
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.util.Logger2
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.FileNodeFactory
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.model.ApiErrorResponse
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.Url
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.InternalAPI
import java.io.IOException
import kotlinx.coroutines.runBlocking
import okio.Path

abstract class CacheDirs {
    /**
     * This value is fixed at construction. setMaxCacheSize changes only the evictor, so the 80%
     * threshold in getCacheForSize and the limit passed to each FragmentCache keep this value.
     */
    private val maxCacheSize: Long

    val lruCache: LruCacheEvictor

    init {
        // Example: a setting of 100 MiB becomes 209715200 (200 MiB), and a setting of 1 GiB stays
        // as set.
        maxCacheSize = AppSettings.maxCacheSize
            .coerceAtLeast(209715200L)
        lruCache = LruCacheEvictor(maxCacheSize)
    }

    private val lock = Any()
    /**
     * This is the small-item cache. It is created on first demand under lock and reused
     * afterwards.
     */
    private var dbCache: ArgsHolder? = null

    /**
     * Maps a failure to a (status code, message) pair. API and drive errors also pass their
     * message to RootMessenger.showInRoot and report 505. HTTP errors from a drive keep their own
     * code with no message. Anything else, including null, is 502. classify delegates here, so
     * both entry points give the same result.
     */
    val errorMapper: ErrorMapper = object : ErrorMapper {
        override fun classify(e: Throwable?): Pair<Int, String?> = mapError(e)

        override fun mapError(e: Throwable?): Pair<Int, String?> {
            // Branches are tried in order, so an exception that matches an earlier type takes that
            // branch.
            return when (e) {
                is ApiErrorResponse -> {
                    RootMessenger.showInRoot(e.message)
                    505 to e.message
                }
                is DriveException -> {
                    RootMessenger.showInRoot(e.message)
                    505 to e.message
                }
                is DriveHttpException -> {
                    e.code to null
                }
                else -> 502 to null
            }
        }
    }

    /**
     * response header contentDisposition 带文件名，提取音频文件拓展名作为contentType , 否则返回原值
     */
    val contentTypeResolver = ContentTypeResolver { contentType, contentDisposition ->
        // 只在 JSON/text 响应时附加音频扩展名修正，正常音频/流不受影响
        if ((contentType == "application/json" || contentType == "text/plain")
            && contentDisposition != null
        ) {
            // Example: for "application/json" with a disposition containing filename=, the
            // extracted extension decides the result. Without filename= but containing ".m4a", the
            // result is "audio/mp4". The substring checks run in order, so ".mp3" wins when
            // several names appear.
            when {
                contentDisposition.contains("filename=") || contentDisposition.contains("filename*=") -> {
                    val ext = PathUtils.getExtension(contentDisposition)
                    // A non-audio extension keeps the original contentType, so only recognized
                    // audio extensions rewrite it.
                    if (AudioFormats.audioExtensions().contains(ext)) "audio/$ext"
                    else contentType
                }
                contentDisposition.contains(".mp3") -> "audio/mp3"
                contentDisposition.contains(".flac") -> "audio/flac"
                contentDisposition.contains(".mp4") -> "audio/mp4"
                contentDisposition.contains(".m4a") -> "audio/mp4"
                contentDisposition.contains(".wav") -> "audio/wav"
                else -> contentType
            }
        } else contentType
    }

    /**
     * True means the response is treated as binary media. Any type containing "text", "json" or
     * "xml" gives false; for example, "application/json" is false and "audio/flac" is true.
     */
    val binaryChecker = ContentTypePredicate<String> { contentType ->
        if (
            "text/html" == contentType ||
            "text/xml" == contentType ||
            contentType.contains("text") ||
            contentType.contains("json") ||
            contentType.contains("xml")
        ) false
        else true
    }

    /**
     * Property initializers run in declaration order, so this must stay below errorMapper,
     * contentTypeResolver and binaryChecker, which it passes in.
     */
    private val cache: NetworkCache = NetworkCache(
        SongListStateHolder(
            NetworkClients.longTimeoutClient,
            contentTypeResolver,
            binaryChecker,
            RemoteRequestFactory(errorMapper)
        )
    )

    /**
     * Example: with a limit of 209715200, the threshold is 167772160 bytes. A 180000000-byte item
     * gets the network cache, and a 5 MB item gets dbCache.
     */
    fun getCacheForSize(size: Long): ArgsHolder {
        val multiCacheSize = maxCacheSize * 0.8f
        return if (size > multiCacheSize) {
            cache
        } else synchronized(lock) {
            dbCache ?: createCache().also { dbCache = it }
        }
    }

    abstract fun createCache(): ArgsHolder

    abstract fun getCacheRoot(): String

    abstract fun createDownloader(): Downloader

    abstract fun createMetadataStore(path: String): MetadataStore
    abstract fun createFragmentStore(path: String): FragmentStore

    /**
     * Example: root "/data/cache" gives "/data/cache/media_cache". The fragment directory and the
     * finish flag nest below it in turn, joined with okio's platform separator.
     */
    fun getMediaCacheDir(): String {
        return "${getCacheRoot()}${Path.DIRECTORY_SEPARATOR}media_cache"
    }

    fun getFragmentDir(): String {
        return "${getMediaCacheDir()}${Path.DIRECTORY_SEPARATOR}media_fragment_v2"
    }

    /**
     * Each FragmentCache built by createSizedCache receives this path as its finishFlagPath.
     */
    fun getFinishFlagPath(): String {
        return "${getFragmentDir()}${Path.DIRECTORY_SEPARATOR}finish"
    }

    /** A new limit from the settings; the evictor trims to it from the next write on (never below 200 MiB). */
    fun setMaxCacheSize(size: Long) {
        lruCache.maxSize = size.coerceAtLeast(209715200L)
    }

    /**
     * Delegates to the shared evictor, the same one every FragmentCache built here uses.
     */
    fun trimCache(size: Long) {
        lruCache.trimToSize(size)
    }

    /**
     * Builds a cache with 2 MiB blocks. With blockSize 2097152, sizeMB is 2, so data goes to
     * media_fragment_v2/fragment_2/file and metadata to
     * media_fragment_v2/fragment_2/media_cache.db. A different block size would get its own
     * directory.
     */
    fun createSizedCache(size: Long, listener: CacheListener): ArgsHolder {
        return runBlocking {
            val blockSize = 2L * 1024 * 1024
            val sizeMB = blockSize / 1024 / 1024
            val dbName = "media_cache.db"
            val cacheDir = getFragmentDir()
            val fragmentDir = "$cacheDir${Path.DIRECTORY_SEPARATOR}fragment_${sizeMB}"
            val blockPath = "$fragmentDir${Path.DIRECTORY_SEPARATOR}file"
            val metadataPath = "$fragmentDir${Path.DIRECTORY_SEPARATOR}$dbName"
            val fileNode = FileNodeFactory.create(blockPath)
            val watchFile = getFinishFlagPath()
            // Creates the block directory when the path is not already a directory, so the stores
            // have somewhere to write.
            if (!fileNode.isDirectory()) {
                fileNode.mkdirs()
            }
            // One normalizer feeds both the file-name resolver and the MD5 key generator. Both
            // therefore ignore sourceId and share its 100-entry memo.
            val urlNormalizer = UrlNormalizer()
            val keyResolver = FileKeyResolver(urlNormalizer)
            val md5Key = Md5KeyResolver(urlNormalizer)
            val fragmentCache = FragmentCache.Builder()
                .cachePath(blockPath)
                .evictor(lruCache)
                .blockSize(blockSize)
                .downloader(createDownloader())
                .fragmentStore(createFragmentStore(fragmentDir))
                .metadataStore(createMetadataStore(metadataPath))
                .fileNameGenerator(keyResolver)
                .keyGenerator(md5Key)
                .maxCacheSize(maxCacheSize)
                .finishFlagPath(watchFile)
                .listener(listener).build()
            fragmentCache
        }
    }

    companion object {
        /**
         * Runs once, when the class is first loaded, not once per instance.
         */
        init {
            Logger2.log("SongCacheManager", "media cache manager loaded")
        }
    }

    /**
     * Adds mapError on top of Source. RemoteRequestFactory calls mapError directly when a drive
     * fails to build a request.
     */
    interface ErrorMapper : Source {
        fun mapError(e: Throwable?): Pair<Int, String?>
    }

    /** Turns a drive's failure into the status code and message the player's data source reports. */
    interface Source {
        fun classify(e: Throwable?): Pair<Int, String?>
    }

    class RemoteRequestFactory(
        private val errorMapper: ErrorMapper
    ) : RequestFactory {
        // bodyType is Ktor API marked internal; the request clears it after setting a raw body.
        @OptIn(InternalAPI::class)
        override suspend fun buildRequest(url: String, requestHeaders: Map<String, String>, start: Long, end: Long): HttpRequestBuilder? {
            // 从 URL 参数中提取 sourceId
            val urlInfo = Url(url)
            // With no sourceId, the URL is sent as it is. Otherwise the id is parsed with toLong,
            // which throws on non-numeric text, and looked up as a folder.
            val sourceId = urlInfo.parameters["sourceId"]

            val drive = sourceId?.let { DriveHolder.folderRepository().getFolder(it.toLong()) }
            return HttpRequestBuilder().apply {
                // Caller headers are set first, so headers from the drive request with the same
                // name replace them below.
                requestHeaders.forEach { (k, v) -> headers[k] = v }
                if (drive == null) {
                    // When RangeHeaders.build returns null, no Range header is added.
                    val range = RangeHeaders.build(start, end)
                    this.url(url)
                    if (range != null) {
                        headers.append(HttpHeaders.Range, range)
                    }
                } else {
                    // The factory registered for drive.type turns the URL into the real request
                    // and returns a Result.
                    val handler = DriveFactoryRegistry.getFactory(drive.type).getRequestInfo(drive, url)
                    if (!handler.isSuccess) {
                        val e = handler.exceptionOrNull()
                        // IO failures are converted by ComposableLambdas and keep their own path.
                        // Any other failure goes through mapError, which may show a message, and
                        // is thrown as CacheHttpException with the mapped code.
                        if (e is IOException) {
                            throw ComposableLambdas.fromIOException(e, 1)
                        }
                        val (code, msg) = errorMapper.mapError(e)
                        throw CacheHttpException(code, "drive getRequestInfo error $msg")
                    }
                    // The success value is cast to UploadRequest, and any other type throws
                    // ClassCastException.
                    val request: UploadRequest = handler.getOrThrow() as UploadRequest
                    this.url(request.url)
                    request.headers.forEach { (k, v) -> headers[k] = v }
                    // Both branches take the method from request.name; only the body differs.
                    if (request.body != null) {
                        this.method = HttpMethod.parse(request.name)
                        setBody(ByteArrayBody(
                            bytes = request.body.body,
                            contentTypeStr = request.body.type
                        ))
                        this.bodyType = null
                    } else {
                        this.method = HttpMethod.parse(request.name)
                    }
                    // Fallback for drive type 6 only: a known size from 1 to 20971520 (20 MiB)
                    // requests the whole file as one range, so size 1000 gives "bytes=0-999". A
                    // larger or missing size sends no Range.
                    val range = RangeHeaders.build(start, end)
                        ?: run {
                            if (drive.type == 6 && request.size != null &&
                                request.size!! > 0 && request.size!! <= 20971520L
                            ) {
                                "bytes=0-${request.size!! - 1}"
                            } else null
                        }
                    if (range != null) {
                        headers.append(HttpHeaders.Range, range)
                    }
                }
                // Always sent, so the body is not content-coded and its bytes line up with the
                // requested ranges and block offsets.
                headers.append(HttpHeaders.AcceptEncoding, "identity")
            }
        }
    }

    /**
     * Sends a raw byte body. Its length and parsed content type are computed once at construction,
     * so a malformed type string fails as soon as the body is built.
     */
    class ByteArrayBody(
        private val bytes: ByteArray,
        contentTypeStr: String
    ) : OutgoingContent.ByteArrayContent() {
        private val length: Long = bytes.size.toLong()
        private val parsedType: ContentType = ContentType.parse(contentTypeStr)
        override val contentLength: Long get() = length
        override val contentType: ContentType get() = parsedType
        override fun bytes(): ByteArray = bytes
    }

    /**
     * 用于已缓存歌曲的 key 解析，不含 sourceId。
     */
    class UrlNormalizer : KeyGenerator {
        private val urlCache = LruCache<String, String>(100)
        private val lock = Any()

        override fun generateKey(originalUrl: String): String {
            return synchronized(lock) {
                urlCache[originalUrl] ?: run {
                    val normalized = if ((originalUrl.startsWith("http") ||
                        originalUrl.startsWith("https")) &&
                        "sourceId=" in originalUrl) {
                        URLBuilder(originalUrl).apply {
                            parameters.remove("sourceId")
                        }.buildString().also { urlCache.put(originalUrl, it) }
                    } else originalUrl
                    normalized
                }
            }
        }
    }
}
