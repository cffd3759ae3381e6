/*
 * Serves as the base for sort option sets, where the constructor key selects where the chosen id
 * lives in SortOrderSettings.
 */
package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.media.settings2.SortOrderSettings

abstract class SortSpec(private val type: Int) {

    data class SortType(val type: Int, val name: String)

    abstract fun getSortTypes(): List<SortType>
    abstract fun getAlbumSortTypes(): List<SortType>
    abstract fun getArtistSortTypes(): List<SortType>
    abstract fun getGenreSortTypes(): List<SortType>
    abstract var defaultType: Int
    abstract fun getSortMask(): Int

    fun getStoredSortType(): Int {
        val order = SortOrderSettings.getPlaylistSortOrder(type, 0)
        return order
    }

    /**
     * Only the id is written, under this spec's key, whichever list it came from.
     * getStoredSortType reads it back from that same key.
     */
    fun saveSortType(sortType: SortType) {
        SortOrderSettings.setPlaylistSortOrder(type, sortType.type)
    }

    abstract fun getPlaylistSortTypes(): List<SortType>
}
