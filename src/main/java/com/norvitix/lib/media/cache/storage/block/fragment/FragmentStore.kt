/*
 * Tracks completed block indices per cache entry, read and updated by key. The file-backed store
 * keeps a lazily loaded in-memory set per key and rewrites that key's index file whenever a new
 * index is added.
 */
package com.norvitix.lib.media.cache.storage.block.fragment

import java.io.File
import java.net.URLEncoder

/**
 * Records which fixed-size blocks (fragments) of each cache entry are complete on disk.
 */
interface FragmentStore {
    fun blocks(key: String): Set<Int>
    fun add(key: String, index: Int)
    fun remove(key: String)

    companion object {
        /** A store with one small index file per entry under [dir]. */
        fun file(dir: String): FragmentStore = FileFragmentStore(dir)
    }
}

/**
 * [FragmentStore] that keeps, per entry, a text file of block numbers under `dir/fragments`.
 */
class FileFragmentStore(dir: String) : FragmentStore {
    private val root = File(dir, "fragments")
    private val lock = Any()
    private val cache = HashMap<String, MutableSet<Int>>()

    /**
     * The key is URL-encoded so any key becomes a single file name.
     */
    private fun fileOf(key: String) = File(root, URLEncoder.encode(key, "UTF-8"))

    private fun loaded(key: String): MutableSet<Int> = cache.getOrPut(key) {
        val f = fileOf(key)
        // A missing file means no blocks; tokens that are not numbers are skipped.
        if (!f.isFile) HashSet()
        else f.readText().split(',').mapNotNull { it.trim().toIntOrNull() }.toHashSet()
    }

    /**
     * Returns a copy, so callers never see later changes.
     */
    override fun blocks(key: String): Set<Int> = synchronized(lock) { HashSet(loaded(key)) }

    override fun add(key: String, index: Int) = synchronized(lock) {
        val set = loaded(key)
        // Only a new index rewrites the file, for example `0,1,5` after adding 1 to {0,5}.
        if (set.add(index)) {
            root.mkdirs()
            fileOf(key).writeText(set.sorted().joinToString(","))
        }
    }

    override fun remove(key: String) = synchronized(lock) {
        cache.remove(key)
        fileOf(key).delete()
        Unit
    }
}
