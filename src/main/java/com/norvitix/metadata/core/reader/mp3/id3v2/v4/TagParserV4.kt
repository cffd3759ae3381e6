/*
 * Declares TagParserV4 as a subclass of TagParserV3 with no overrides, so it parses exactly like
 * its parent.
 */
package com.norvitix.metadata.core.reader.mp3.id3v2.v4

import com.norvitix.metadata.core.reader.mp3.id3v2.Id3v2Header
import com.norvitix.metadata.core.reader.mp3.id3v2.v3.TagParserV3

internal class TagParserV4(id3v2Header: Id3v2Header) : TagParserV3(id3v2Header)
