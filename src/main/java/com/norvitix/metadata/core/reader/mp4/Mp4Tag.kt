/*
 * Holds one lookup table that pairs the generic MetadataTagField constants with the MP4 field keys
 * they stand for. The mp4toTagField extension walks this table in reverse, matching an
 * Mp4FieldKey's fieldName to get back the generic field.
 */
package com.norvitix.metadata.core.reader.mp4

import com.norvitix.metadata.core.model.MetadataTagField
import com.norvitix.metadata.core.model.MetadataTagField.Companion.ALBUM
import com.norvitix.metadata.core.model.MetadataTagField.Companion.ALBUM_ARTIST
import com.norvitix.metadata.core.model.MetadataTagField.Companion.ARTIST
import com.norvitix.metadata.core.model.MetadataTagField.Companion.COMMENT
import com.norvitix.metadata.core.model.MetadataTagField.Companion.COMPOSER
import com.norvitix.metadata.core.model.MetadataTagField.Companion.COVER_ART
import com.norvitix.metadata.core.model.MetadataTagField.Companion.DISC_NO
import com.norvitix.metadata.core.model.MetadataTagField.Companion.GENRE
import com.norvitix.metadata.core.model.MetadataTagField.Companion.LYRICIST
import com.norvitix.metadata.core.model.MetadataTagField.Companion.LYRICS
import com.norvitix.metadata.core.model.MetadataTagField.Companion.TITLE
import com.norvitix.metadata.core.model.MetadataTagField.Companion.TRACK
import com.norvitix.metadata.core.model.MetadataTagField.Companion.YEAR

class Mp4Tag {

    companion object {

        /**
         * Thirteen entries, built once with the companion object. As a mutable HashMap it visits
         * entries in no fixed order, and any entry added later is also seen by mp4toTagField.
         */
        val tagFieldToMp4Field = hashMapOf<MetadataTagField, Mp4FieldKey>().apply {
            this[ALBUM] = Mp4FieldKey.ALBUM
            this[ALBUM_ARTIST] = Mp4FieldKey.ALBUM_ARTIST
            this[ARTIST] = Mp4FieldKey.ARTIST
            this[COMMENT] = Mp4FieldKey.COMMENT
            this[COMPOSER] = Mp4FieldKey.COMPOSER
            // The names differ here: cover art is stored under the ARTWORK key.
            this[COVER_ART] = Mp4FieldKey.ARTWORK
            this[DISC_NO] = Mp4FieldKey.DISCNUMBER
            this[GENRE] = Mp4FieldKey.GENRE
            this[LYRICIST] = Mp4FieldKey.LYRICIST
            this[LYRICS] = Mp4FieldKey.LYRICS
            this[TITLE] = Mp4FieldKey.TITLE
            this[TRACK] = Mp4FieldKey.TRACK
            // YEAR is stored under the DAY key.
            this[YEAR] = Mp4FieldKey.DAY
        }
    }
}
