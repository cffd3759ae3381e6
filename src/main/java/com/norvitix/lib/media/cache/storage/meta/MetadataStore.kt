/*
 * Persists per-entry cache metadata. FileMetadataStore loads the whole JSON map once when built
 * and serves reads from memory under one lock. It rewrites the full file after each put or
 * effective remove, so the map on disk matches memory.
 */
package com.norvitix.lib.media.cache.storage.meta

import java.io.File
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * What the media cache knows about one entry: the URL, the name its blocks are stored under, the
 * file size and type the upstream reported, when it was last used and whether every block is on
 * disk.
 */
@Serializable
data class CacheMetadata(
    val url: String,
    val fileName: String,
    val totalLength: Long,
    val contentType: String?,
    val lastAccess: Long,
    val finished: Boolean = false,
)

/**
 * Keeps the [CacheMetadata] of every cache entry, by cache key.
 */
interface MetadataStore {
    fun get(key: String): CacheMetadata?
    fun put(key: String, metadata: CacheMetadata)
    fun remove(key: String)
    fun all(): Map<String, CacheMetadata>

    companion object {
        /** A store kept in one file at [path], so entries survive a restart. */
        fun file(path: String): MetadataStore = FileMetadataStore(path)
    }
}

/**
 * [MetadataStore] held in memory and written as JSON to [path] (through a temporary file and a
 * rename) after every change.
 */
class FileMetadataStore(path: String) : MetadataStore {
    private val file = File(path)
    private val lock = Any()
    private val serializer = MapSerializer(String.serializer(), CacheMetadata.serializer())
    /**
     * Unknown fields in the file are ignored, and a stored entry without `finished` decodes as
     * false.
     */
    private val json = Json { ignoreUnknownKeys = true }
    private val entries: MutableMap<String, CacheMetadata> = load()

    private fun load(): MutableMap<String, CacheMetadata> {
        if (!file.isFile) return HashMap()
        // An unreadable file starts the cache index from empty; the evictor then drops the orphans.
        return runCatching { HashMap(json.decodeFromString(serializer, file.readText())) }
            .getOrElse { HashMap() }
    }

    private fun save() {
        file.parentFile?.mkdirs()
        // Writing to a side file first means a write that fails part way leaves the previous file
        // in place.
        val tmp = File(file.path + ".tmp")
        tmp.writeText(json.encodeToString(serializer, entries))
        // When the rename over an existing file fails, the old file is deleted and the rename
        // tried once more.
        if (!tmp.renameTo(file)) {
            file.delete()
            tmp.renameTo(file)
        }
    }

    override fun get(key: String): CacheMetadata? = synchronized(lock) { entries[key] }

    override fun put(key: String, metadata: CacheMetadata) = synchronized(lock) {
        entries[key] = metadata
        save()
    }

    override fun remove(key: String) = synchronized(lock) {
        // A key that was not present causes no write.
        if (entries.remove(key) != null) save()
    }

    /**
     * Copy taken under the lock, so iterating it is not affected by later changes.
     */
    override fun all(): Map<String, CacheMetadata> = synchronized(lock) { HashMap(entries) }
}
