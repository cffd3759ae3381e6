/*
 * Holds the tag and stream values read for one track, and any of them may be null. equals,
 * hashCode and toString are written by hand because artworkData is a ByteArray, and array equality
 * by default compares references. Here equals compares the artwork bytes, hashCode uses only the
 * artwork length, and toString prints that length instead of the bytes.
 */
package com.norvitix.puremusic.media.playback2

data class NativeMediaMetadata(
    val title: String?,
    val album: String?,
    val artist: String?,
    val albumArtist: String?,
    val year: Int?,
    val trackNumber: Int?,
    val artworkData: ByteArray?,
    val lyric: String?,
    val bitrate: Int?,
    val sampleRate: Int?,
    val discNum: Int?,
    val mimeType: String?,
    val genre: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as NativeMediaMetadata

        if (title != other.title) return false
        if (album != other.album) return false
        if (artist != other.artist) return false
        if (albumArtist != other.albumArtist) return false
        if (year != other.year) return false
        if (trackNumber != other.trackNumber) return false
        // Two null artworks are equal, and one null against one present is not; two present arrays
        // must hold the same bytes in the same order.
        if (artworkData != null) {
            if (other.artworkData == null) return false
            if (!artworkData.contentEquals(other.artworkData)) return false
        } else if (other.artworkData != null) return false
        if (lyric != other.lyric) return false
        if (bitrate != other.bitrate) return false
        if (sampleRate != other.sampleRate) return false
        if (discNum != other.discNum) return false
        if (mimeType != other.mimeType) return false
        if (genre != other.genre) return false

        return true
    }

    /**
     * Folds the fields in declaration order with the factor 31, where a null field adds 0 and an
     * Int field adds its own value. Records whose artwork differs only in content but has the same
     * length hash alike, and equals still tells them apart.
     */
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (album?.hashCode() ?: 0)
        result = 31 * result + (artist?.hashCode() ?: 0)
        result = 31 * result + (albumArtist?.hashCode() ?: 0)
        result = 31 * result + (year ?: 0)
        result = 31 * result + (trackNumber ?: 0)
        // Artwork contributes only its size
        result = 31 * result + (artworkData?.size?.hashCode() ?: 0)
        result = 31 * result + (lyric?.hashCode() ?: 0)
        result = 31 * result + (bitrate ?: 0)
        result = 31 * result + (sampleRate ?: 0)
        result = 31 * result + (discNum ?: 0)
        result = 31 * result + (mimeType?.hashCode() ?: 0)
        result = 31 * result + (genre?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Artwork prints as its byte count, so a 1024-byte image shows artworkData=1024 and
        // missing artwork shows artworkData=null.
        return "NativeMediaMetadata(title=$title, album=$album, artist=$artist, albumArtist=$albumArtist, year=$year, trackNumber=$trackNumber, artworkData=${artworkData?.size}, lyric=$lyric, bitrate=$bitrate, sampleRate=$sampleRate, discNum=$discNum, mimeType=$mimeType, genre=$genre, artworkData=${artworkData?.size})"
    }
}
