/*
 * Declares the single suspend entry point that each ID3v2 version parser implements to fill a
 * MetadataTag from the source.
 */
package com.norvitix.metadata.core.reader.mp3.id3v2

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.MetadataTag
import com.norvitix.metadata.core.source.MetaSource

/**
 * Base of the per-version ID3v2 frame parsers: reads the tag body from the source into the tag.
 */
abstract class TagParser {

    abstract suspend fun parse(tag: MetadataTag, source: MetaSource, readerProperties: ReaderProperties)
}
