/*
 * Identifies a cache entry by the song's id rather than the SongDetail object itself, plus region
 * and the long value, so two detail objects for one song share an entry.
 */
package com.norvitix.puremusic.media.compose.palette

import com.norvitix.puremusic.model.SongDetail

class PaletteCacheKey(
    private val song: SongDetail,
    private val region: PaletteRect?,
    private val lastModified: Long
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaletteCacheKey) {
            return false
        }
        return song.song.id == other.song.song.id && this.region == other.region && lastModified == other.lastModified
    }

    override fun hashCode(): Int {
        // A null region hashes as 0; equal keys always hash equally since the same three fields
        // are used.
        return ((song.song.id.hashCode() * 31 + (region?.hashCode() ?: 0)) * 31) + lastModified.hashCode()
    }
}
