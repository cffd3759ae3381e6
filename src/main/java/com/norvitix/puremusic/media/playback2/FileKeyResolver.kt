/*
 * Names cache files for a ticket: its custom key when one is set, otherwise the ticket URL with
 * sourceId removed by the shared UrlNormalizer.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.lib.media.cache.storage.FileNameGenerator
import com.norvitix.lib.media.cache.storage.block.CacheTicket

/**
 * 已缓存歌曲的缓存 key 解析器。
 */
class FileKeyResolver(
    private val urlNormalizer: CacheDirs.UrlNormalizer
) : FileNameGenerator {
    override fun resolveFileName(ticket: CacheTicket) : String {
        return if (ticket.customKey() != null) ticket.customKey()!! else urlNormalizer.generateKey(ticket.url())
    }
}
