/*
 * Maps ID3v2.3/v2.4 frames and TXXX descriptions onto the library's tag fields. Each enum entry
 * lists the frame ids that carry it. toID3v23FieldKey resolves a user-defined text frame by its
 * description, and toMetaTagKey turns any key into a MetadataTagField. A reader therefore goes
 * from frame id or description, to key, to field.
 */
package com.norvitix.metadata.core.reader.mp3.id3v2.v3

import com.norvitix.metadata.core.model.MetadataTagField

/**
 * Fields an ID3v2.3/v2.4 tag can carry; frameIds are the 4-letter frames that hold it (TDRC is the
 * v2.4 recording time that replaces TYER).
 */
enum class ID3v23FieldKey(val fieldName: String, vararg val frameIds: String) {
    ALBUM("ALBUM", "TALB"),
    ALBUM_ARTIST("ALBUM_ARTIST", "TPE2"),
    ARTIST("ARTIST", "TPE1"),
    COMMENT("COMMENT", "COMM"),
    COMPOSER("COMPOSER", "TCOM"),
    CONDUCTOR("CONDUCTOR", "TPE3"),
    COVER_ART("ARTWORK", "APIC"),
    DISC_NO("DISC_NO", "TPOS"),
    GENRE("GENRE", "TCON"),
    LYRICS("LYRICS", "USLT"),
    TITLE("TITLE", "TIT2"),
    TRACK("TRACK", "TRCK"),
    /**
     * YEAR is the only key with two frame ids, so both TYER and TDRC resolve to it.
     */
    YEAR("YEAR", "TYER", "TDRC")
}

/**
 * Matches a TXXX description, ignoring case; unknown names give null.
 */
internal fun toID3v23FieldKey(description: String): ID3v23FieldKey? {
    // Lowercasing first makes "AlbumArtist" and "ALBUMARTIST" both match, but separators are not
    // stripped, so "album artist" gives null; COVER_ART has no description here.
    return when (description.lowercase()) {
        "artist" -> ID3v23FieldKey.ARTIST
        "lyrics" -> ID3v23FieldKey.LYRICS
        "conductor" -> ID3v23FieldKey.CONDUCTOR
        "composer" -> ID3v23FieldKey.COMPOSER
        "albumartist" -> ID3v23FieldKey.ALBUM_ARTIST
        "year" -> ID3v23FieldKey.YEAR
        "album" -> ID3v23FieldKey.ALBUM
        "genre" -> ID3v23FieldKey.GENRE
        "title" -> ID3v23FieldKey.TITLE
        "track" -> ID3v23FieldKey.TRACK
        "discnumber" -> ID3v23FieldKey.DISC_NO
        "comment" -> ID3v23FieldKey.COMMENT
        else -> null
    }
}

/**
 * Keys without a dedicated field (CONDUCTOR) get one named after their fieldName.
 */
internal fun toMetaTagKey(key: ID3v23FieldKey): MetadataTagField {
    // Only CONDUCTOR reaches the else branch, giving MetadataTagField("CONDUCTOR"); COVER_ART's
    // fieldName "ARTWORK" is never used here because COVER_ART is mapped explicitly.
    return when (key) {
        ID3v23FieldKey.TITLE -> MetadataTagField.TITLE
        ID3v23FieldKey.ALBUM -> MetadataTagField.ALBUM
        ID3v23FieldKey.ARTIST -> MetadataTagField.ARTIST
        ID3v23FieldKey.ALBUM_ARTIST -> MetadataTagField.ALBUM_ARTIST
        ID3v23FieldKey.YEAR -> MetadataTagField.YEAR
        ID3v23FieldKey.TRACK -> MetadataTagField.TRACK
        ID3v23FieldKey.DISC_NO -> MetadataTagField.DISC_NO
        ID3v23FieldKey.GENRE -> MetadataTagField.GENRE
        ID3v23FieldKey.COMMENT -> MetadataTagField.COMMENT
        ID3v23FieldKey.LYRICS -> MetadataTagField.LYRICS
        ID3v23FieldKey.COMPOSER -> MetadataTagField.COMPOSER
        ID3v23FieldKey.COVER_ART -> MetadataTagField.COVER_ART
        else -> MetadataTagField(key.fieldName)
    }
}
