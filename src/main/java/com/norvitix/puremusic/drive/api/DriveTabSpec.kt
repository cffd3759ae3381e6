/*
 * Supplies drive-folder sort choices by overriding SortSpec with key -1. Each getter builds a new
 * list of SortType entries on every call. Each entry pairs an integer id with a label resolved
 * through StringResources at that moment. The default type and the sort mask are not held in the
 * instance: each access goes to SortOrderSettings with the same -1 key.
 */
package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.song
import com.norvitix.puremusic.resources.strings.songNameFormatRule as song_name_format_rule
import com.norvitix.puremusic.resources.strings.songTitleShowSingleLine as song_title_show_single_line
import com.norvitix.puremusic.resources.strings.songTitleShowSingleLineSummary as song_title_show_single_line_summary
import com.norvitix.puremusic.resources.strings.sortCustomSetting as sort_custom_setting
import com.norvitix.puremusic.resources.strings.sortOrderAlbum as sort_order_album
import com.norvitix.puremusic.resources.strings.sortOrderAlbumAsc as sort_order_album_asc
import com.norvitix.puremusic.resources.strings.sortOrderArtist as sort_order_artist
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.settings2.SortOrderSettings

/**
 * Sort options for drive folders, built on SortSpec(-1); choices persist in SortOrderSettings under key -1.
 */
class DriveTabSpec : SortSpec(-1) {
    /**
     * Ids here are 0, 1, 3, 4, 5 and 6, skipping 2; the album and genre lists repeat all six.
     */
    override fun getSortTypes(): List<SortType> = listOf(
            SortType(0, StringResources.resolveString(Res.StringRes.sort_order_album)),
            SortType(1, StringResources.resolveString(Res.StringRes.sort_order_artist)),
            SortType(3, StringResources.resolveString(Res.StringRes.song_title_show_single_line)),
            SortType(4, StringResources.resolveString(Res.StringRes.song)),
            SortType(5, StringResources.resolveString(Res.StringRes.song_title_show_single_line_summary)),
            SortType(6, StringResources.resolveString(Res.StringRes.sort_custom_setting)),
        )

    /**
     * These are the same six entries as getSortTypes, with id 7 added at the top.
     * getGenreSortTypes returns this list as well, so editing it changes the genre choices too.
     */
    override fun getAlbumSortTypes(): List<SortType> = listOf(
            SortType(7, StringResources.resolveString(Res.StringRes.song_name_format_rule)),
            SortType(0, StringResources.resolveString(Res.StringRes.sort_order_album)),
            SortType(1, StringResources.resolveString(Res.StringRes.sort_order_artist)),
            SortType(3, StringResources.resolveString(Res.StringRes.song_title_show_single_line)),
            SortType(4, StringResources.resolveString(Res.StringRes.song)),
            SortType(5, StringResources.resolveString(Res.StringRes.song_title_show_single_line_summary)),
            SortType(6, StringResources.resolveString(Res.StringRes.sort_custom_setting)),
        )

    /**
     * Matches LocalTabSpec's artist list exactly: id 12 first, then id 0.
     */
    override fun getArtistSortTypes(): List<SortType> = listOf(
            SortType(12, StringResources.resolveString(Res.StringRes.sort_order_album_asc)),
            SortType(0, StringResources.resolveString(Res.StringRes.sort_order_album))
        )

    override fun getGenreSortTypes(): List<SortType> = getAlbumSortTypes()

    /**
     * Backed by SortOrderSettings, so a set value persists and is read back on the next get, unlike
     * LocalTabSpec where it is fixed at 0.
     */
    override var defaultType: Int
        get() = SortOrderSettings.getPlaylistSongSortOrder(-1)
        set(value) {
            // The setter and getter both use the playlist-song calls of SortOrderSettings, keyed
            // -1. They do not use the album-song call that getSortMask reads.
            SortOrderSettings.setPlaylistSongSortOrder(-1, value)
        }

    /**
     * Recomputed from SortOrderSettings on each read, so it reflects the latest stored setting.
     */
    override fun getSortMask(): Int = SortOrderSettings.getAlbumSongSortOrder(-1, 12)

    /**
     * This three-entry subset comes in the order 0, 5, 3, not in ascending id order.
     */
    override fun getPlaylistSortTypes(): List<SortType> = listOf(
            SortType(0, StringResources.resolveString(Res.StringRes.sort_order_album)),
            SortType(5, StringResources.resolveString(Res.StringRes.song_title_show_single_line_summary)),
            SortType(3, StringResources.resolveString(Res.StringRes.song_title_show_single_line)),
        )
}
