/*
 * Buffers every chunk passed to handleData. When asked, it tries each candidate charset in turn
 * with a strict decoder that reports malformed or unmappable bytes. The first candidate that
 * decodes the whole buffer is returned, and an ASCII-only buffer returns null.
 */
package com.norvitix.metadata.core.reader

import com.norvitix.metadata.core.CharsetDetectorFactory
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction

/**
 * Collects the bytes it is fed and names the first of UTF-8, GB18030, Big5 and Shift_JIS that
 * decodes all of them without error; plain ASCII names none, so the caller keeps its own charset.
 */
class SimpleCharsetDetector : CharsetDetector {

    private val data = ByteArrayOutputStream()

    override fun handleData(buf: ByteArray, offset: Int, length: Int) {
        data.write(buf, offset, length)
    }

    override fun getDetectedCharset(): Charset? {
        val bytes = data.toByteArray()
        // No byte has its high bit set (an empty buffer included), so any candidate would decode
        // it and none is named.
        if (bytes.all { it >= 0 }) return null
        return CANDIDATES.map { Charset.forName(it) }.firstOrNull { decodes(it, bytes) }
    }

    private fun decodes(charset: Charset, bytes: ByteArray): Boolean = try {
        charset.newDecoder()
            .onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT)
            .decode(ByteBuffer.wrap(bytes))
        true
    } catch (e: CharacterCodingException) {
        false
    }

    companion object Factory : CharsetDetectorFactory {
        /**
         * Order sets priority: bytes valid in several of these charsets get the earlier one.
         */
        private val CANDIDATES = listOf("UTF-8", "GB18030", "Big5", "Shift_JIS")

        override fun create(): CharsetDetector = SimpleCharsetDetector()
    }
}
