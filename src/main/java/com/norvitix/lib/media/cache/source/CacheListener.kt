package com.norvitix.lib.media.cache.source

/**
 * Told when a cache entry has every block on disk; the same role as [ArgsHolder.Listener].
 */
typealias CacheListener = ArgsHolder.Listener
