/*
 * Per-read settings: charset default and override, source byte length and an optional detector
 * factory.
 */
package com.norvitix.metadata.core

import com.fleeksoft.charset.Charsets
import java.nio.charset.Charset

data class ReaderProperties(
    private val defaultCharset: Charset = Charsets.ISO_8859_1,
    val forceCharset: Charset? = null,
    val sourceLength: Long = UNSET,
    val charsetDetectorFactory: CharsetDetectorFactory? = null
) {

    /**
     * Order is forceCharset, then the argument, then the default; with both null, the default
     * charset is returned.
     */
    fun getCharset(charset: Charset? = null): Charset {
        return forceCharset ?: charset ?: defaultCharset
    }

    fun getDefaultCharset(): Charset {
        return defaultCharset
    }
}
