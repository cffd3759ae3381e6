/*
 * Every read goes through serve. The entry is pinned in the evictor, a known entry sends its
 * headers at once, and a loop then walks the range block by block: whole blocks are sent from
 * disk, and each run of missing blocks is fetched with one upstream request that pump both stores
 * and forwards. An unknown entry first makes one request from the block boundary below start,
 * whose answer supplies size and type. A size that is unknown or above maxCacheSize is streamed by
 * passThrough and never stored. Blocks are written whole, indexed and counted in the evictor;
 * after a complete walk, checkFinished marks the entry done once every block is present.
 */
package com.norvitix.lib.media.cache.source

import com.norvitix.lib.media.cache.data.CacheTask
import com.norvitix.lib.media.cache.error.CacheHttpException
import com.norvitix.lib.media.cache.http.DownloadResponse
import com.norvitix.lib.media.cache.http.Downloader
import com.norvitix.lib.media.cache.storage.FileNameGenerator
import com.norvitix.lib.media.cache.storage.LruCacheEvictor
import com.norvitix.lib.media.cache.storage.block.CacheTicket
import com.norvitix.lib.media.cache.storage.block.fragment.FileFragmentStore
import com.norvitix.lib.media.cache.storage.block.fragment.FragmentStore
import com.norvitix.lib.media.cache.storage.meta.CacheMetadata
import com.norvitix.lib.media.cache.storage.meta.FileMetadataStore
import com.norvitix.lib.media.cache.storage.meta.MetadataStore
import com.norvitix.lib.net.proxy.server.ProxyServer
import io.ktor.client.HttpClient
import io.ktor.utils.io.readAvailable
import java.io.File
import java.io.RandomAccessFile
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The disk cache of media files. Each file is kept as fixed-size blocks under [Builder.cachePath];
 * [FragmentStore] records which blocks are complete and [MetadataStore] the file size, type and
 * last use. A range is answered from the blocks on disk, and the missing runs of blocks are
 * fetched from the upstream (block-aligned), stored and passed on at the same time. When every
 * block of a file is on disk the listeners are told and the finish flag file is touched. The
 * shared [LruCacheEvictor] deletes whole files, least recently used first.
 */
class FragmentCache private constructor(b: Builder) : ArgsHolder, LruCacheEvictor.Target {

    private val cacheRoot = File(requireNotNull(b.cachePath) { "cachePath is required" })
    /**
     * Without a shared evictor, each cache has its own budget of maxCacheSize.
     */
    private val evictor = b.evictor ?: LruCacheEvictor(b.maxCacheSize)
    private val blockSize = b.blockSize
    private val downloader = requireNotNull(b.downloader) { "downloader is required" }
    // Without stores of its own, the index lives beside the block folder, as CacheDirs lays it out.
    private val indexDir = cacheRoot.absoluteFile.parentFile
    private val fragmentStore = b.fragmentStore ?: FileFragmentStore(indexDir.path)
    private val metadataStore = b.metadataStore
        ?: FileMetadataStore(File(indexDir, "media_cache.db").path)
    private val fileNameGenerator = b.fileNameGenerator
    /**
     * Default key: the lower-case hex MD5 of the URL, 32 characters.
     */
    private val keyGenerator = b.keyGenerator ?: KeyGenerator { md5(it) }
    private val maxCacheSize = b.maxCacheSize
    private val finishFlag = b.finishFlagPath?.let { File(it) }
    /**
     * Copy-on-write, so checkFinished can notify while listeners are added or removed; the
     * builder's listener comes first.
     */
    private val listeners = CopyOnWriteArrayList<ArgsHolder.Listener>().apply { b.listener?.let { add(it) } }

    init {
        require(blockSize > 0) { "blockSize must be positive" }
        cacheRoot.mkdirs()
        // Entries left by an earlier run join the evictor in their order of last use.
        metadataStore.all().entries.sortedBy { it.value.lastAccess }.forEach { (key, meta) ->
            val dir = dirOf(meta)
            // Counts whatever files sit in the entry's folder, complete blocks or not; a missing
            // folder counts as 0.
            val size = dir.listFiles()?.sumOf { it.length() } ?: 0L
            evictor.touch(key, this)
            evictor.grow(key, this, size)
        }
    }

    override fun addListener(listener: ArgsHolder.Listener) {
        // Adding the same listener twice has no effect.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    override fun removeListener(listener: ArgsHolder.Listener) {
        listeners.remove(listener)
    }

    /**
     * Only the finished flag written by checkFinished counts; the blocks on disk are not
     * inspected.
     */
    override fun isCached(url: String): Boolean = metadataStore.get(keyGenerator.generateKey(url))?.finished == true

    override fun alternateContent(url: String): String = keyGenerator.generateKey(url)

    override fun startCache(url: String, limit: Int, headers: Map<String, String>, client: HttpClient): CacheTask {
        // The player's preload hands over the proxy URL it would play; the entry to fill is the upstream one.
        val upstream = ProxyServer.upstreamOf(url) ?: url
        // A negative limit becomes length -1, meaning the whole file. The body is read and
        // dropped, so only the stored blocks remain.
        return CacheTask(upstream, { fetch(upstream, limit.toLong(), headers, client, 0).readBody() })
    }

    /**
     * Nothing runs until the response is consumed; a negative start is read as 0, and every
     * consume runs serve anew.
     */
    override fun fetch(
        url: String,
        length: Long,
        headers: Map<String, String>,
        client: HttpClient?,
        start: Long,
    ): CacheResponse = CacheResponse { sink -> serve(url, start.coerceAtLeast(0), length, headers, client, sink) }

    /** Deletes every block, the fragment index and the metadata of [key]. */
    override fun evict(key: String) {
        // The metadata is read first because the block folder's name comes from it. An entry
        // without metadata deletes no files.
        val meta = metadataStore.get(key)
        fragmentStore.remove(key)
        metadataStore.remove(key)
        meta?.let { dirOf(it).deleteRecursively() }
    }

    /**
     * Example: start 100 with length 50 and total 1000 gives 149; length -1 gives 999; start 990
     * with length 50 is cut to 999.
     */
    private fun lastByte(start: Long, length: Long, total: Long): Long =
        if (length < 0) total - 1 else minOf(start + length - 1, total - 1)

    private suspend fun serve(
        url: String,
        start: Long,
        length: Long,
        headers: Map<String, String>,
        client: HttpClient?,
        sink: ResponseSink,
    ) {
        val key = keyGenerator.generateKey(url)
        // Pinned for the whole answer, and unpinned in finally on failure as well.
        evictor.pin(key, this)
        try {
            var meta = metadataStore.get(key)?.copy(lastAccess = System.currentTimeMillis())
            var pos = start
            var end = -1L
            if (meta != null) {
                // The new last-use time is saved before any byte is sent.
                metadataStore.put(key, meta)
                // Example: total 1000 and start 1000 answer 416.
                if (start >= meta.totalLength) throw CacheHttpException(416, "range start $start past ${meta.totalLength}")
                end = lastByte(start, length, meta.totalLength)
                // 200 only for a request from 0 with no length; any start or length gives 206.
                sink.onHeaders(if (start > 0 || length >= 0) 206 else 200, meta.contentType, start, end, meta.totalLength)
            }
            // Runs until the entry is known and every byte through end has been sent.
            while (meta == null || pos <= end) {
                val m = meta
                if (m == null) {
                    // First contact: the answer gives the size and type, then it fills blocks.
                    val aligned = start / blockSize * blockSize
                    var passedThrough = false
                    // Asks from the block boundary below start to the end of the file, so the
                    // first block can be stored whole; pump skips the bytes before start.
                    downloader.download(url, headers, aligned, -1, client) { resp ->
                        val total = resp.totalLength
                        // A known size below start cannot hold the range.
                        if (total in 0 until start) throw CacheHttpException(416, "range start $start past $total")
                        // A body of unknown size, or larger than the whole cache, is never stored.
                        if (total < 0 || total > maxCacheSize) {
                            passThrough(resp, start, length, sink)
                            passedThrough = true
                            return@download
                        }
                        val name = fileNameGenerator?.resolveFileName(CacheTicket(url)) ?: key
                        val created = CacheMetadata(url, name, total, resp.contentType, System.currentTimeMillis())
                        metadataStore.put(key, created)
                        evictor.touch(key, this)
                        meta = created
                        end = lastByte(start, length, total)
                        sink.onHeaders(if (start > 0 || length >= 0) 206 else 200, resp.contentType, start, end, total)
                        // Reads only to the end of the block holding end, not the rest of the
                        // file. Example: 2 MiB blocks and end 3,999,999 stop at 4,194,303.
                        pos = pump(key, created, resp, pos, end, blockEndOf(end, total), sink)
                    }
                    if (passedThrough) return
                    // Back to the loop with the entry now known; whatever pump did not deliver is
                    // fetched block by block.
                    continue
                }
                // Example: 2 MiB blocks and pos 3,000,000 give block 1.
                val index = (pos / blockSize).toInt()
                val have = fragmentStore.blocks(key)
                // A block listed in the index but missing or of the wrong length on disk is
                // fetched again.
                if (index in have && hasBlock(m, index)) {
                    pos = readBlock(m, index, pos, end, sink)
                    continue
                }
                // The run of missing blocks from here up to the block that holds the end.
                var last = index
                val endBlock = (end / blockSize).toInt()
                // Only the index is consulted here, so the run ends before the next listed block
                // or at endBlock.
                while (last + 1 <= endBlock && (last + 1) !in have) last++
                val runEnd = minOf((last + 1).toLong() * blockSize, m.totalLength) - 1
                val before = pos
                // pump sends from pos, so bytes of the run before pos are stored but not sent
                // again.
                pos = downloader.download(url, headers, index.toLong() * blockSize, runEnd, client) { resp ->
                    pump(key, m, resp, pos, end, runEnd, sink)
                }
                // No progress means the upstream gave nothing for this run; failing here keeps the
                // loop from asking forever.
                if (pos == before) throw CacheHttpException(502, "upstream ended early at $pos for $url")
            }
            // Reached only after the whole range was sent; any exception skips the completeness
            // check.
            meta?.let { checkFinished(key, it) }
        } finally {
            evictor.unpin(key)
        }
    }

    /**
     * Example: end 3,999,999 with 2 MiB blocks gives 4,194,303, or total - 1 when that is smaller.
     */
    private fun blockEndOf(end: Long, total: Long): Long =
        minOf((end / blockSize + 1) * blockSize, total) - 1

    /**
     * Every block is full except the last. Example: total 5,000,000 with 2 MiB blocks gives block
     * 2 a length of 805,696 bytes.
     */
    private fun expectedLength(meta: CacheMetadata, index: Int): Long =
        minOf(blockSize, meta.totalLength - index.toLong() * blockSize)

    private fun hasBlock(meta: CacheMetadata, index: Int): Boolean =
        blockFile(meta, index).length() == expectedLength(meta, index)

    /** Sends bytes [pos]..min(end, block end) of block [index] from disk; returns the next position. */
    private suspend fun readBlock(meta: CacheMetadata, index: Int, pos: Long, end: Long, sink: ResponseSink): Long {
        val blockStart = index.toLong() * blockSize
        val last = minOf(end, blockStart + expectedLength(meta, index) - 1)
        var p = pos
        // Example: pos 3,000,000 in block 1 starts reading 902,848 bytes into its file.
        RandomAccessFile(blockFile(meta, index), "r").use { raf ->
            raf.seek(pos - blockStart)
            val buf = ByteArray(64 * 1024)
            while (p <= last) {
                val n = raf.read(buf, 0, minOf(buf.size.toLong(), last - p + 1).toInt())
                // A file shorter than expected ends the read early; the loop in serve continues
                // from the returned position.
                if (n < 0) break
                sink.onData(buf, 0, n)
                p += n
            }
        }
        return p
    }

    /**
     * Reads the upstream answer up to [stop], storing each whole block and sending the bytes in
     * [pos]..[end] to [sink]. Returns the next position to send.
     */
    private suspend fun pump(
        key: String,
        meta: CacheMetadata,
        resp: DownloadResponse,
        pos: Long,
        end: Long,
        stop: Long,
        sink: ResponseSink,
    ): Long {
        var next = pos
        // rangeStart is where the body really begins, which is 0 if the upstream ignored the
        // range; bytes before pos are then stored but not sent.
        var offset = resp.rangeStart
        var blockIndex = (offset / blockSize).toInt()
        // A body starting mid-block lacks that block's head, so nothing is stored until the next
        // boundary.
        var blockValid = offset % blockSize == 0L
        // One whole block is held in memory per call, 2 MiB by default.
        val block = ByteArray(blockSize.toInt())
        var fill = 0
        val buf = ByteArray(64 * 1024)
        while (offset <= stop) {
            val n = resp.channel.readAvailable(buf, 0, buf.size)
            // At the end of the body the loop stops early; the returned position shows how far the
            // caller was served.
            if (n < 0) break
            var i = 0
            while (i < n && offset <= stop) {
                val inBlock = blockSize - offset % blockSize
                // k is the part of the chunk inside the current block and not past stop. Example:
                // offset 2,097,000 and a 65,536-byte chunk give k = 152, reaching the block
                // boundary.
                val k = minOf(n - i.toLong(), inBlock, stop - offset + 1).toInt()
                if (blockValid) System.arraycopy(buf, i, block, fill, k)
                fill += k
                // The part of this chunk the caller asked for.
                val from = maxOf(offset, next)
                val to = minOf(offset + k - 1, end)
                if (from <= to) {
                    sink.onData(buf, i + (from - offset).toInt(), (to - from + 1).toInt())
                    next = to + 1
                }
                offset += k
                i += k
                // A block ends at a boundary or at the end of the file, which closes the shorter
                // last block.
                if (offset % blockSize == 0L || offset == meta.totalLength) {
                    if (blockValid) writeBlock(key, meta, blockIndex, block, fill)
                    blockIndex++
                    fill = 0
                    blockValid = true
                }
            }
        }
        return next
    }

    private fun writeBlock(key: String, meta: CacheMetadata, index: Int, data: ByteArray, size: Int) {
        // A short block, cut off by an early end of body, is not stored.
        if (size.toLong() != expectedLength(meta, index)) return
        val file = blockFile(meta, index)
        // A block written again (two readers, or an upstream that ignored the range) is counted once.
        val counted = index in fragmentStore.blocks(key) && file.length() == size.toLong()
        file.parentFile.mkdirs()
        // Written under a temp name and then renamed, so a half-written block never appears under
        // its own name. If the rename fails, the old file is deleted and the rename is tried once
        // more.
        val tmp = File(file.parentFile, "$index.tmp")
        tmp.writeBytes(data.copyOf(size))
        if (!tmp.renameTo(file)) {
            file.delete()
            tmp.renameTo(file)
        }
        fragmentStore.add(key, index)
        // The evictor's size grows once per block.
        if (!counted) evictor.grow(key, this, size.toLong())
    }

    private fun checkFinished(key: String, meta: CacheMetadata) {
        // An entry already marked finished is not checked or announced again.
        if (metadataStore.get(key)?.finished == true) return
        // Ceiling division. Example: 5,000,000 bytes in 2 MiB blocks is 3 blocks; an empty file
        // needs 0 and counts as finished at once.
        val count = ((meta.totalLength + blockSize - 1) / blockSize).toInt()
        val have = fragmentStore.blocks(key)
        if ((0 until count).all { it in have && hasBlock(meta, it) }) {
            // The stored copy, if there is one, is the base, so only the finished flag changes.
            metadataStore.put(key, (metadataStore.get(key) ?: meta).copy(finished = true))
            finishFlag?.let {
                it.parentFile.mkdirs()
                // An existing flag file gets a new modification time, so each finished entry
                // leaves its mark.
                if (!it.exists()) it.createNewFile() else it.setLastModified(System.currentTimeMillis())
            }
            listeners.forEach { it.onCacheFinished(this, key) }
        }
    }

    /** Sends the upstream answer on without storing it (size unknown or above the cache size). */
    private suspend fun passThrough(resp: DownloadResponse, start: Long, length: Long, sink: ResponseSink) {
        val total = resp.totalLength
        val last = when {
            total >= 0 -> lastByte(start, length, total)
            // With no size, a given length still bounds the stream; with neither, -1 means read to
            // the end of the body.
            length >= 0 -> start + length - 1
            else -> -1L
        }
        sink.onHeaders(if (start > 0 || length >= 0) 206 else 200, resp.contentType, start, last, total)
        var offset = resp.rangeStart
        val buf = ByteArray(64 * 1024)
        while (last < 0 || offset <= last) {
            val n = resp.channel.readAvailable(buf, 0, buf.size)
            if (n < 0) break
            // The upstream began at the block boundary below start, so the head before start is
            // skipped. Example: start 3,000,000 with rangeStart 2,097,152 drops the first 902,848
            // bytes.
            val from = maxOf(offset, start)
            val to = if (last < 0) offset + n - 1 else minOf(offset + n - 1, last)
            if (from <= to) sink.onData(buf, (from - offset).toInt(), (to - from + 1).toInt())
            offset += n
        }
    }

    private fun dirOf(meta: CacheMetadata) = File(cacheRoot, safeName(meta.fileName))

    private fun blockFile(meta: CacheMetadata, index: Int) = File(dirOf(meta), index.toString())

    /**
     * Builds a [FragmentCache]; [cachePath] and [downloader] are required.
     */
    class Builder {
        internal var cachePath: String? = null
        internal var evictor: LruCacheEvictor? = null
        internal var blockSize: Long = 2L * 1024 * 1024
        internal var downloader: Downloader? = null
        internal var fragmentStore: FragmentStore? = null
        internal var metadataStore: MetadataStore? = null
        internal var fileNameGenerator: FileNameGenerator? = null
        internal var keyGenerator: KeyGenerator? = null
        // With Long.MAX_VALUE, no file of known size is too large to store.
        internal var maxCacheSize: Long = Long.MAX_VALUE
        internal var finishFlagPath: String? = null
        internal var listener: CacheListener? = null

        fun cachePath(path: String) = apply { cachePath = path }
        fun evictor(evictor: LruCacheEvictor) = apply { this.evictor = evictor }
        fun blockSize(size: Long) = apply { blockSize = size }
        fun downloader(downloader: Downloader) = apply { this.downloader = downloader }
        fun fragmentStore(store: FragmentStore) = apply { fragmentStore = store }
        fun metadataStore(store: MetadataStore) = apply { metadataStore = store }
        fun fileNameGenerator(generator: FileNameGenerator) = apply { fileNameGenerator = generator }
        fun keyGenerator(generator: KeyGenerator) = apply { keyGenerator = generator }
        fun maxCacheSize(size: Long) = apply { maxCacheSize = size }
        fun finishFlagPath(path: String) = apply { finishFlagPath = path }
        fun listener(listener: CacheListener) = apply { this.listener = listener }
        fun build(): FragmentCache = FragmentCache(this)
    }

    private companion object {
        fun md5(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

        /** A file name made from [name] that is one safe path component. */
        fun safeName(name: String): String {
            val encoded = URLEncoder.encode(name, "UTF-8")
            // Names longer than 120 encoded characters become the first 80, a dash and the
            // 32-character MD5 hex, 113 in all. Encoding turns / into %2F, so the name stays one
            // path component.
            return if (encoded.length <= 120) encoded else encoded.take(80) + "-" + md5(name)
        }
    }
}
