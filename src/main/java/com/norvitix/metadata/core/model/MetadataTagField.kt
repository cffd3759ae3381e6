/*
 * Identifies a tag field by its name string. Equality and hashing use only that string, so an
 * instance built elsewhere with the same name matches the predefined constants.
 */
package com.norvitix.metadata.core.model

class MetadataTagField(
    val field: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MetadataTagField) return false
        return field == other.field
    }

    override fun hashCode(): Int {
        return field.hashCode()
    }

    companion object {

        const val SEPARATOR = "/"

        val TITLE = MetadataTagField("TITLE")

        val ARTIST = MetadataTagField("ARTIST")

        val ALBUM = MetadataTagField("ALBUM")

        val ALBUM_ARTIST = MetadataTagField("ALBUM_ARTIST")

        val GENRE = MetadataTagField("GENRE")

        val Lyrics = MetadataTagField("LYRICS")

        val TRACK = MetadataTagField("TRACK")

        val YEAR = MetadataTagField("YEAR")

        val DISC_NO = MetadataTagField("DISC_NO")

        val COVER_ART = MetadataTagField("ARTWORK")

        val COMMENT = MetadataTagField("COMMENT")

        val COMPOSER = MetadataTagField("COMPOSE")

        val LYRICIST = MetadataTagField("LYRICIST")

        /**
         * Shares the name "LYRICS" with Lyrics, so the two compare equal.
         */
        val LYRICS = MetadataTagField("LYRICS")

        /**
         * Leaves out COMMENT, COMPOSER, LYRICIST and LYRICS, so valueOf never returns those
         * constants themselves.
         */
        val entries = listOf(
            TITLE, ARTIST, ALBUM, ALBUM_ARTIST,
            GENRE, Lyrics, TRACK, YEAR, DISC_NO, COVER_ART
        )

        /**
         * Matches when an entry's name contains the argument, checking entries in list order; e.g.
         * "ART" returns ARTIST because ARTIST comes before ALBUM_ARTIST. A name that matches no
         * entry, such as "COMMENT", gets a new instance, which still equals COMMENT by name.
         */
        fun valueOf(field: String): MetadataTagField {
            return entries.firstOrNull { it.field.contains(field)} ?: MetadataTagField(field)
        }
    }

    override fun toString(): String {
        return field
    }
}
