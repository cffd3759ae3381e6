/*
 * Resolves a charset name to a Charset through one shared, replaceable CharsetNameMapper; the
 * default ChineseCharsetMapper, built with no languages, returns names unchanged.
 */
package com.norvitix.puremusic.util

import com.fleeksoft.charset.Charsets
import java.nio.charset.Charset

interface CharsetNameMapper {
    fun mapCharsetName(charsetName: String): String?

    companion object CharsetResolver {
        private var resolver: CharsetNameMapper = com.norvitix.puremusic.util.ChineseCharsetMapper(null)

        fun setResolver(resolver: CharsetNameMapper) {
            this.resolver = resolver
        }

        // Null input gives null, a null mapping falls back to the given name, and a name the
        // fleeksoft Charsets library doesn't support also gives null.
        fun toCharset(charsetName: String?): Charset? {
            val resolvedCharsetName =
                charsetName?.let { resolver.mapCharsetName(it) ?: it }

            return if (resolvedCharsetName != null && Charsets.isSupported(resolvedCharsetName)) {
                Charsets.forName(resolvedCharsetName)
            } else {
                null
            }
        }
    }
}
