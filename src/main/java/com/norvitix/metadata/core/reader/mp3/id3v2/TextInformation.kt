package com.norvitix.metadata.core.reader.mp3.id3v2

import kotlinx.io.bytestring.ByteString
import java.nio.charset.Charset

/**
 * Raw text of a frame with the charset its encoding byte names; null when the frame names none
 * (ISO-8859-1 byte), so the caller detects or falls back.
 */
data class TextInformation(val charset: Charset?, val text: ByteString)
