/*
 * Supplies sort options under settings key 8, where only the album list has entries and the song,
 * artist, genre and playlist lists are empty. The mask is the fixed value 12 and the default type
 * is fixed at 0. SortSpec saves and reads the chosen id under key 8.
 */
package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.media.resources.resolve
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.songTitleShowSingleLine
import com.norvitix.puremusic.resources.strings.songTitleShowSingleLineSummary
import com.norvitix.puremusic.resources.strings.songs
import com.norvitix.puremusic.resources.strings.sortCustomSetting
import com.norvitix.puremusic.resources.strings.sortOrderAZ
import com.norvitix.puremusic.resources.strings.sortOrderAlbum
import com.norvitix.puremusic.resources.strings.sortOrderArtist

class ArtistSort : SortSpec(8) {


    override fun getSortTypes(): List<SortType> = listOf()

    /**
     * The ids run from 0 to 7 with 2 absent. Display order follows list order rather than id
     * order, so 7 comes first.
     */
    override fun getAlbumSortTypes(): List<SortType> = listOf(
        SortType(7, Res.string.sortOrderAZ.resolve()),
        SortType(0, Res.string.sortOrderAlbum.resolve()),
        SortType(1, Res.string.sortOrderArtist.resolve()),

        SortType(3, Res.string.songTitleShowSingleLine.resolve()),
        SortType(4, Res.string.songs.resolve()),
        SortType(5, Res.string.songTitleShowSingleLineSummary.resolve()),
        SortType(6, Res.string.sortCustomSetting.resolve()),
    )

    override fun getArtistSortTypes(): List<SortType> = listOf()

    override fun getGenreSortTypes(): List<SortType> = listOf()

    /**
     * Reads always give 0, and the setter discards the assigned value.
     */
    override var defaultType: Int
        get() = 0
        set(value) {}

    override fun getSortMask(): Int {
        return 12
    }

    override fun getPlaylistSortTypes(): List<SortType> = listOf()
}
