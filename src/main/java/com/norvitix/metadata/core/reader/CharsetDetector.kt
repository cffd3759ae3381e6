/*
 * Accepts byte ranges through handleData and reports a charset, or null.
 */
package com.norvitix.metadata.core.reader

import java.nio.charset.Charset

interface CharsetDetector {

    fun handleData(buf: ByteArray, offset: Int, length: Int)

    fun getDetectedCharset(): Charset?

}
