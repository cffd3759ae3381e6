/*
 * Maps a cache ticket to the storage name its blocks are written under.
 */
package com.norvitix.lib.media.cache.storage

import com.norvitix.lib.media.cache.storage.block.CacheTicket

/**
 * Gives the name under which the blocks of a cache entry are stored.
 */
interface FileNameGenerator {
    fun resolveFileName(ticket: CacheTicket): String
}
