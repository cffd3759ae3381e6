/*
 * Reads a FLAC Vorbis comment block and turns it into entries on a MetadataTag. readFrom reads the
 * vendor string and the raw bytes of every comment, feeding each comment to an optional charset
 * detector, then decodes all comments with one chosen charset. parseToTag must run after readFrom:
 * it splits each comment into key and value, sends picture entries through Base64 decoding into
 * readPicture, and adds every other entry as a field named by flacKeyToMetaTagField.
 */
package com.norvitix.metadata.core.reader.flac

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.ArtworkTagField
import com.norvitix.metadata.core.model.MetadataTag
import com.norvitix.metadata.core.model.MetadataTagField
import com.norvitix.metadata.core.source.ByteArraySource
import com.norvitix.metadata.core.source.MetaSource
import com.norvitix.puremusic.util.Logger2
import com.fleeksoft.charset.decodeToString
import com.fleeksoft.charset.toByteArray
import io.ktor.util.decodeBase64Bytes
import java.nio.charset.Charset
import kotlin.io.encoding.Base64

internal class FlacVorbisComment(var vendorString: String, var userComments: List<UserComment>)  {

    companion object {

        fun base64ToBytes(base64: String): ByteArray {
            return base64.decodeBase64Bytes()
        }

        suspend fun parseToTag(flacVorbisComment: FlacVorbisComment, metadataTag: MetadataTag) {
            for (userComment in flacVorbisComment.userComments) {
                // With limit 2 only the first '=' splits, so "TITLE=a=b" gives key "TITLE" and
                // value "a=b"; a comment without '=' is skipped.
                val parts = userComment.comment.split('=', limit = 2)
                if (parts.size == 2) {
                    val key = parts[0].trim()
                    val value = parts[1].trim()
                    if (isImage(key)) {
                        // The text value is turned back into bytes with the charset it was decoded
                        // with, and those bytes are Base64-decoded into a picture block.
                        val decoded = Base64.decode(value.toByteArray(userComment.charset))
                        val byteMetaSource = ByteArraySource(decoded, 0)
                        readPicture(byteMetaSource, metadataTag)
                    } else {
                        metadataTag.add(flacKeyToMetaTagField(key), value, userComment.charset)
                    }
                }
            }
        }

        // Reads a picture block and adds its image data as artwork
        suspend fun readPicture(source: MetaSource, metadataTag: MetadataTag) {
            // Fields follow the FLAC picture block order: picture type (discarded), MIME length
            // and text, description length and text, four ints, then the image length and bytes.
            source.readInt()
            val mimeTypeLength = source.readInt()
            val mimeType = source.readString(mimeTypeLength.toLong())
            val descriptionLength = source.readInt()
            val description = source.readString(descriptionLength.toLong())
            // These four ints are width, height, colour depth and indexed colour count, which are
            // read only to advance the source.
            source.readInt()
            source.readInt()
            source.readInt()
            source.readInt()
            val imageDataLength = source.readInt()
            val imageData = source.readByteArray(imageDataLength)
            metadataTag.add(ArtworkTagField(mimeType, imageData))
        }

        /**
         * Maps a Vorbis comment name (any case) to the tag field; unknown names keep their own.
         */
        fun flacKeyToMetaTagField(key: String): MetadataTagField {
            // Uppercasing makes matching case-insensitive: "tracknumber" maps to TRACK, and an
            // unknown "Mood" becomes MetadataTagField("MOOD").
            return when (val name = key.uppercase()) {
                "TITLE" -> MetadataTagField.TITLE
                "ARTIST" -> MetadataTagField.ARTIST
                "ALBUM" -> MetadataTagField.ALBUM
                "ALBUMARTIST", "ALBUM ARTIST", "ALBUM_ARTIST" -> MetadataTagField.ALBUM_ARTIST
                "GENRE" -> MetadataTagField.GENRE
                "TRACKNUMBER", "TRACK" -> MetadataTagField.TRACK
                "DATE", "YEAR" -> MetadataTagField.YEAR
                "DISCNUMBER" -> MetadataTagField.DISC_NO
                "LYRICS", "UNSYNCEDLYRICS" -> MetadataTagField.LYRICS
                "METADATA_BLOCK_PICTURE" -> MetadataTagField.COVER_ART
                "COMMENT", "DESCRIPTION" -> MetadataTagField.COMMENT
                "COMPOSER" -> MetadataTagField.COMPOSER
                "LYRICIST" -> MetadataTagField.LYRICIST
                else -> MetadataTagField(name)
            }
        }

        /**
         * True for any casing of METADATA_BLOCK_PICTURE, because the key goes through the same
         * mapping.
         */
        fun isImage(key: String): Boolean {
            val metadataTagField = flacKeyToMetaTagField(key)
            return metadataTagField == MetadataTagField.COVER_ART
        }

        suspend fun readFrom(source: MetaSource, readerProperties: ReaderProperties): FlacVorbisComment {
            // The vendor length, comment count and comment lengths are unsigned 32-bit
            // little-endian values.
            val vendorLength = source.readUIntLe()
            val vendorString = source.readString(vendorLength.toLong())
            val userCommentCount = source.readUIntLe().toLong()
            // Raw bytes are held back so the detector sees every comment before any of them is
            // decoded.
            val userComments = ArrayList<ByteArray>()
            val charsetDetector = readerProperties.charsetDetectorFactory?.create()
            for (i in 0L until userCommentCount) {
                val len = source.readUIntLe()
                // An unsigned length above Int.MAX_VALUE, such as 0x80000000, would turn negative
                // in toInt, so it fails here with IllegalArgumentException.
                require(len.toLong() in 0L..Int.MAX_VALUE.toLong()) { "Invalid comment length: $len" }
                val commentBytes = source.readByteArray(len.toInt())
                userComments.add(commentBytes)
                charsetDetector?.handleData(commentBytes, 0, commentBytes.size)
            }
            val detectedCharset = charsetDetector?.getDetectedCharset()
            // detectedCharset is null when no detector factory is set, and getCharset then
            // supplies the charset.
            val charset = readerProperties.getCharset(detectedCharset)
            Logger2.log("FlacVorbisComment", "charsetDetector charset ${charsetDetector?.getDetectedCharset()} parse charset $charset")
            return FlacVorbisComment(vendorString, userComments.map { UserComment(it.decodeToString(charset), charset) })
        }
    }

    /**
     * The charset travels with the text so parseToTag can re-encode picture values with it.
     */
    data class UserComment(
        val comment: String,
        val charset: Charset
    )

    override fun toString(): String {
        return "FlacVorbisComment(vendorString='$vendorString', userComments=$userComments)"
    }
}
