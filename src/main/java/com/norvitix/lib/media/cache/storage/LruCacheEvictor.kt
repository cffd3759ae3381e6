/*
 * Byte budget for cache entries: writers report growth with grow, and readers pin entries while in
 * use. Eviction picks entries in least-recent order under a single lock. It then calls each
 * victim's Target after the lock is released, so deletes run outside it.
 */
package com.norvitix.lib.media.cache.storage

/**
 * Keeps the total size of the media cache under [maxSize] by deleting whole entries, least
 * recently used first. One evictor may be shared by several caches: each entry names the
 * [Target] that deletes it. Entries in use (pinned) are never evicted.
 */
class LruCacheEvictor(maxSize: Long) {

    /** Deletes an entry's files when the evictor drops it. */
    fun interface Target {
        fun evict(key: String)
    }

    private class Entry(var size: Long, val target: Target, var pins: Int = 0)

    private val lock = Any()
    /**
     * Access-ordered map: every get or put moves the key to the end, so iteration starts at the
     * least recently used entry.
     */
    private val entries = LinkedHashMap<String, Entry>(16, 0.75f, true)
    private var total = 0L

    @Volatile
    var maxSize: Long = maxSize
        set(value) {
            field = value
            // Lowering the limit evicts at once.
            trimToSize(value)
        }

    /** Bytes currently held by all entries. */
    fun size(): Long = synchronized(lock) { total }

    /** Marks [key] as just used, adding it with size 0 when it is new. */
    fun touch(key: String, target: Target) {
        // getOrPut reads the key first, which is enough to move an existing entry to the most
        // recent end.
        synchronized(lock) { entries.getOrPut(key) { Entry(0, target) } }
    }

    /** Adds [bytes] written for [key] and evicts older entries when the total is over [maxSize]. */
    fun grow(key: String, target: Target, bytes: Long) {
        val victims = synchronized(lock) {
            val e = entries.getOrPut(key) { Entry(0, target) }
            e.size += bytes
            total += bytes
            // With max 100 and entries A=60 (oldest) and B=30, growing C by 20 makes 110 and
            // evicts A, leaving 50.
            collect(maxSize)
        }
        victims.forEach { (k, t) -> t.evict(k) }
    }

    fun pin(key: String, target: Target) {
        synchronized(lock) { entries.getOrPut(key) { Entry(0, target) }.pins++ }
    }

    fun unpin(key: String) {
        val victims = synchronized(lock) {
            // Extra unpins stop at zero. Dropping the last pin can make an entry evictable, so the
            // limit is checked again.
            entries[key]?.let { it.pins = (it.pins - 1).coerceAtLeast(0) }
            collect(maxSize)
        }
        victims.forEach { (k, t) -> t.evict(k) }
    }

    /** Forgets [key] without calling its target (the owner deleted it itself). */
    fun remove(key: String) {
        synchronized(lock) { entries.remove(key)?.let { total -= it.size } }
    }

    /** Evicts least recently used, unpinned entries until the total is at most [size]. */
    fun trimToSize(size: Long) {
        val victims = synchronized(lock) { collect(size) }
        victims.forEach { (k, t) -> t.evict(k) }
    }

    private fun collect(limit: Long): List<Pair<String, Target>> {
        if (total <= limit) return emptyList()
        val out = ArrayList<Pair<String, Target>>()
        val it = entries.entries.iterator()
        while (total > limit && it.hasNext()) {
            val (k, e) = it.next()
            // Pinned entries are passed over, so the total can stay above the limit while they are
            // in use.
            if (e.pins > 0) continue
            it.remove()
            total -= e.size
            out.add(k to e.target)
        }
        return out
    }
}
