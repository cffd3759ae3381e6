/*
 * Detects an ID3v2 tag from its three-byte identifier and hands parsing to a version-specific
 * TagParser. readId3v2 checks the identifier, reads an Id3v2Header from the source and passes it
 * to readId3v2Step2. That method picks the 2.2, 2.3 or 2.4 parser by the header's major version
 * and records the matching tag type. The nested classes only hold those major version numbers for
 * the comparison.
 */
package com.norvitix.metadata.core.reader.mp3

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.MetadataTag
import com.norvitix.metadata.core.reader.mp3.id3v2.Id3v2Header
import com.norvitix.metadata.core.reader.mp3.id3v2.TagParser
import com.norvitix.metadata.core.reader.mp3.id3v2.v2.TagParserV2
import com.norvitix.metadata.core.reader.mp3.id3v2.v3.TagParserV3
import com.norvitix.metadata.core.reader.mp3.id3v2.v4.TagParserV4
import com.norvitix.metadata.core.source.MetaSource

class ID3V2Helper {

    class ID3V22Tag {

        companion object {
            const val MAJOR_VERSION = 2
        }

    }

    class ID3V23Tag {

        companion object {
            const val MAJOR_VERSION = 3
        }

    }

    class ID3V24Tag {

        companion object {
            const val MAJOR_VERSION = 4
        }

    }

    companion object {

        suspend fun readId3v2(identifierArray: ByteArray, source: MetaSource, metadataTag: MetadataTag, readerProperties: ReaderProperties): Boolean {
           // The whole array must decode to exactly "ID3", so an array longer than three bytes
           // fails here.
           if (identifierArray.decodeToString() != "ID3") {
                return false
            }
            val header = identifierArray.decodeToString()
            // This type is provisional: step 2 overwrites it for major versions 2 to 4 and leaves
            // "ID3" for any other version.
            metadataTag.tagType = header

            val id3v2Header = Id3v2Header.read(source, header)
            readId3v2Step2(source, readerProperties, id3v2Header, metadataTag)

            // True is returned once the identifier matches, even when no parser handles the
            // header's version.
            return true
        }

        /**
         * For a major version other than 2, 3 or 4, nothing is parsed and the tag type is left
         * unchanged.
         */
        suspend fun readId3v2Step2(source: MetaSource, readerProperties: ReaderProperties, id3v2Header: Id3v2Header, tag: MetadataTag) {
            if (id3v2Header.version == ID3V22Tag.MAJOR_VERSION) {
                val v2Parser: TagParser = TagParserV2(id3v2Header)
                tag.tagType = "ID3V2.2"
                v2Parser.parse(tag, source, readerProperties)
            } else if (id3v2Header.version == ID3V23Tag.MAJOR_VERSION) {
                val v3Parser: TagParser = TagParserV3(id3v2Header)
                tag.tagType = "ID3V2.3"
                v3Parser.parse(tag, source, readerProperties)
            } else if (id3v2Header.version == ID3V24Tag.MAJOR_VERSION) {
                val v4Parser: TagParser = TagParserV4(id3v2Header)
                tag.tagType = "ID3V2.4"
                v4Parser.parse(tag, source, readerProperties)
            }
        }

    }

}
