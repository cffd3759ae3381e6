/*
 * Converts free-form field names to ID3v22FieldKey values and converts those keys to output tag
 * names or MetadataTagField values. Names are matched case-insensitively, and keys without a
 * dedicated branch fall back to their fieldName.
 */
package com.norvitix.metadata.core.reader.mp3.id3v2.v2

import com.norvitix.metadata.core.model.MetadataTagField

/**
 * Matching lowercases the input first, so "AlbumArtist" gives ALBUM_ARTIST. Any name not listed
 * returns null.
 */
internal fun String.toID3v22FieldKey(): ID3v22FieldKey? {
    val key = this.lowercase()
    return when (key) {
        "artist" -> ID3v22FieldKey.ARTIST
        "lyrics" -> ID3v22FieldKey.LYRICS
        "conductor" -> ID3v22FieldKey.CONDUCTOR
        "composer" -> ID3v22FieldKey.COMPOSER
        "albumartist" -> ID3v22FieldKey.ALBUM_ARTIST
        "year" -> ID3v22FieldKey.YEAR
        "album" -> ID3v22FieldKey.ALBUM
        "genre" -> ID3v22FieldKey.GENRE
        "title" -> ID3v22FieldKey.TITLE
        "track" -> ID3v22FieldKey.TRACK
        "discnumber" -> ID3v22FieldKey.DISC_NO
        "comment" -> ID3v22FieldKey.COMMENT
        else -> null
    }
}

private fun ID3v22FieldKey.toMetaTagKey(): String {
    return when (this) {
        ID3v22FieldKey.TITLE -> "TITLE"
        ID3v22FieldKey.ALBUM -> "ALBUM"
        ID3v22FieldKey.ARTIST -> "ARTIST"
        ID3v22FieldKey.ALBUM_ARTIST -> "ALBUM_ARTIST"
        ID3v22FieldKey.YEAR -> "YEAR"
        ID3v22FieldKey.TRACK -> "TRACK"
        ID3v22FieldKey.DISC_NO -> "DISC_NO"
        ID3v22FieldKey.GENRE -> "GENRE"
        ID3v22FieldKey.COMMENT -> "COMMENT"
        ID3v22FieldKey.LYRICS -> "LYRICS"
        ID3v22FieldKey.COMPOSER -> "COMPOSER"
        ID3v22FieldKey.CONDUCTOR -> "CONDUCTOR"
        else -> {
            // Keys not listed above keep their own fieldName as the tag string.
            this.fieldName
        }
    }
}

/**
 * CONDUCTOR has no branch here, so it reaches the else case and becomes MetadataTagField built
 * from its fieldName.
 */
internal fun ID3v22FieldKey.toMetadataTagField(): MetadataTagField {
    return when (this) {
        ID3v22FieldKey.TITLE -> MetadataTagField.TITLE
        ID3v22FieldKey.ALBUM -> MetadataTagField.ALBUM
        ID3v22FieldKey.ARTIST -> MetadataTagField.ARTIST
        ID3v22FieldKey.ALBUM_ARTIST -> MetadataTagField.ALBUM_ARTIST
        ID3v22FieldKey.YEAR -> MetadataTagField.YEAR
        ID3v22FieldKey.TRACK -> MetadataTagField.TRACK
        ID3v22FieldKey.DISC_NO -> MetadataTagField.DISC_NO
        ID3v22FieldKey.GENRE -> MetadataTagField.GENRE
        ID3v22FieldKey.COMMENT -> MetadataTagField.COMMENT
        ID3v22FieldKey.LYRICS -> MetadataTagField.LYRICS
        ID3v22FieldKey.COMPOSER -> MetadataTagField.COMPOSER
        else -> {
            // A new MetadataTagField is created for each unmatched key.
            MetadataTagField(this.fieldName)
        }
    }
}
