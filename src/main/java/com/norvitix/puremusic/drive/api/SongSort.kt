/*
 * Supplies sort options under settings key 15, with entries for songs, albums, artists and
 * playlists and an empty genre list. The mask is read from settings rather than fixed. SortSpec
 * stores one chosen id under key 15, and that single value is shared by every list here.
 */
package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.media.resources.resolve
import com.norvitix.puremusic.media.settings2.SortOrderSettings
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.songCache
import com.norvitix.puremusic.resources.strings.songInfoNotFound
import com.norvitix.puremusic.resources.strings.songTitleShowSingleLine
import com.norvitix.puremusic.resources.strings.songTitleShowSingleLineSummary
import com.norvitix.puremusic.resources.strings.songs
import com.norvitix.puremusic.resources.strings.sortCustomSetting
import com.norvitix.puremusic.resources.strings.sortOrderAZ
import com.norvitix.puremusic.resources.strings.sortOrderAlbum
import com.norvitix.puremusic.resources.strings.sortOrderAlbumAsc
import com.norvitix.puremusic.resources.strings.sortOrderArtist

class SongSort : SortSpec(15) {

    /**
     * The eight entries are listed out of id order. Ids 9 and 11 appear in no other list in this
     * file, and ids 2, 7, 8, 10 and 12 are absent here.
     */
    override fun getSortTypes(): List<SortType> = listOf(
        SortType(0, Res.string.sortOrderAlbum.resolve()),
        SortType(1, Res.string.sortOrderArtist.resolve()),
        SortType(9, Res.string.songCache.resolve()),
        SortType(11, Res.string.songInfoNotFound.resolve()),
        SortType(5, Res.string.songTitleShowSingleLineSummary.resolve()),
        SortType(3, Res.string.songTitleShowSingleLine.resolve()),
        SortType(6, Res.string.sortCustomSetting.resolve()),
        SortType(4, Res.string.songs.resolve())
    )

    override fun getAlbumSortTypes(): List<SortType> = listOf(
        SortType(0, Res.string.sortOrderAlbum.resolve()),
        SortType(7, Res.string.sortOrderAZ.resolve())
    )

    /**
     * Id 12 appears only in this list.
     */
    override fun getArtistSortTypes(): List<SortType> = listOf(
        SortType(12, Res.string.sortOrderAlbumAsc.resolve()),
        SortType(0, Res.string.sortOrderAlbum.resolve()),
    )

    override fun getGenreSortTypes(): List<SortType> = listOf()

    /**
     * Reads always give 0, and assigned values are dropped.
     */
    override var defaultType: Int
        get() = 0
        set(value) {}

    /**
     * Passes key 15 and the value 12, which is the same number ArtistSort returns as its fixed
     * mask. The result depends on what SortOrderSettings holds for these arguments.
     */
    override fun getSortMask(): Int {
        return SortOrderSettings.getAlbumSongSortOrder(15, 12)
    }

    /**
     * Holds ids 0, 5 and 3 from the song list, in the same relative order.
     */
    override fun getPlaylistSortTypes(): List<SortType> = listOf(
        SortType(0, Res.string.sortOrderAlbum.resolve()),
        SortType(5, Res.string.songTitleShowSingleLineSummary.resolve()),
        SortType(3, Res.string.songTitleShowSingleLine.resolve()),
    )
}
