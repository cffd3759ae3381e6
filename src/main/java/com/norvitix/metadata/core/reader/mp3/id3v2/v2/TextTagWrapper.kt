/*
 * Bundles a field key with its frame header and decoded text.
 */
package com.norvitix.metadata.core.reader.mp3.id3v2.v2

import com.norvitix.metadata.core.reader.mp3.id3v2.TextInformation

data class TextTagWrapper(
    val tag: ID3v22FieldKey,
    val idd3v2FrameHeader: Id3v22FrameHeader,
    val value: TextInformation
)
