/*
 * Supplies local-folder sort choices by overriding SortSpec with key 10. Its lists are shorter
 * than DriveTabSpec's: id 7 carries an A–Z label, and genres offer no choices at all. Every getter
 * builds a new list with labels resolved at call time. The default type is fixed rather than
 * stored; only the sort mask is read from SortOrderSettings, once on each call.
 */
package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.songTitleShowSingleLine as song_title_show_single_line
import com.norvitix.puremusic.resources.strings.songTitleShowSingleLineSummary as song_title_show_single_line_summary
import com.norvitix.puremusic.resources.strings.sortOrderAZ as sort_order_a_z
import com.norvitix.puremusic.resources.strings.sortOrderAlbum as sort_order_album
import com.norvitix.puremusic.resources.strings.sortOrderAlbumAsc as sort_order_album_asc
import com.norvitix.puremusic.resources.strings.sortOrderArtist as sort_order_artist
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.settings2.SortOrderSettings

class LocalTabSpec : SortSpec(10) {
    /**
     * Four choices with ids 0, 1, 3 and 5; ids 4 and 6 from the drive list are absent.
     */
    override fun getSortTypes(): List<SortType> = listOf(
            SortType(0, StringResources.resolveString(Res.StringRes.sort_order_album)),
            SortType(1, StringResources.resolveString(Res.StringRes.sort_order_artist)),
            SortType(3, StringResources.resolveString(Res.StringRes.song_title_show_single_line)),
            SortType(5, StringResources.resolveString(Res.StringRes.song_title_show_single_line_summary)),
        )

    override fun getAlbumSortTypes(): List<SortType> = listOf(
            SortType(0, StringResources.resolveString(Res.StringRes.sort_order_album)),
            SortType(7, StringResources.resolveString(Res.StringRes.sort_order_a_z)),
        )

    override fun getArtistSortTypes(): List<SortType> = listOf(
            SortType(12, StringResources.resolveString(Res.StringRes.sort_order_album_asc)),
            SortType(0, StringResources.resolveString(Res.StringRes.sort_order_album))
        )

    /**
     * Returns an empty list, so genres have no sort choice here, whereas DriveTabSpec reuses its
     * album list for genres.
     */
    override fun getGenreSortTypes(): List<SortType> = listOf()

    // Always 0; assigned values are ignored.
    override var defaultType: Int
        get() = 0
        set(value) {}

    /**
     * Read through SortOrderSettings with arguments 10 and 12 (DriveTabSpec reads key -1).
     */
    override fun getSortMask(): Int = SortOrderSettings.getAlbumSongSortOrder(10, 12)

    /**
     * Same three ids in the same 0, 5, 3 order as DriveTabSpec.
     */
    override fun getPlaylistSortTypes(): List<SortType> = listOf(
            SortType(0, StringResources.resolveString(Res.StringRes.sort_order_album)),
            SortType(5, StringResources.resolveString(Res.StringRes.song_title_show_single_line_summary)),
            SortType(3, StringResources.resolveString(Res.StringRes.song_title_show_single_line)),
        )
}
