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
import com.norvitix.puremusic.media.settings2.AppSettings

/**
 * Sort options for drive folders, built on SortSpec(-1); choices persist in AppSettings.
 */
class DriveTabSpec : SortSpec(-1) {
    override val sortTypes: List<SortType>
        get() = listOf(
            SortType(0, StringResources.resolveString(Res.StringRes.sort_order_album)),
            SortType(1, StringResources.resolveString(Res.StringRes.sort_order_artist)),
            SortType(3, StringResources.resolveString(Res.StringRes.song_title_show_single_line)),
            SortType(4, StringResources.resolveString(Res.StringRes.song)),
            SortType(5, StringResources.resolveString(Res.StringRes.song_title_show_single_line_summary)),
            SortType(6, StringResources.resolveString(Res.StringRes.sort_custom_setting)),
        )

    /**
     * Type 7 is listed first here, ahead of the ids shared with sortTypes.
     */
    override val albumSortTypes: List<SortType>
        get() = listOf(
            SortType(7, StringResources.resolveString(Res.StringRes.song_name_format_rule)),
            SortType(0, StringResources.resolveString(Res.StringRes.sort_order_album)),
            SortType(1, StringResources.resolveString(Res.StringRes.sort_order_artist)),
            SortType(3, StringResources.resolveString(Res.StringRes.song_title_show_single_line)),
            SortType(4, StringResources.resolveString(Res.StringRes.song)),
            SortType(5, StringResources.resolveString(Res.StringRes.song_title_show_single_line_summary)),
            SortType(6, StringResources.resolveString(Res.StringRes.sort_custom_setting)),
        )

    override val artistSortTypes: List<SortType>
        get() = listOf(
            SortType(12, StringResources.resolveString(Res.StringRes.sort_order_album_asc)),
            SortType(0, StringResources.resolveString(Res.StringRes.sort_order_album))
        )

    /**
     * Genres reuse the album options, so changing albumSortTypes also changes genre sorting.
     */
    override val genreSortTypes: List<SortType>
        get() = albumSortTypes

    /**
     * Backed by AppSettings, so a set value persists and is read back on the next get, unlike
     * LocalTabSpec where it is fixed at 0.
     */
    override var defaultType: Int
        get() = AppSettings.getPlaylistSongSortOrder()
        set(value) {
            AppSettings.setPlaylistSongSortOrder(value)
        }

    /**
     * Recomputed from AppSettings on each read, so it reflects the latest stored setting.
     */
    override val sortMask: Int
        get() = AppSettings.getAlbumSongSortOrder()

    /**
     * Shorter than sortTypes: only ids 0, 5 and 3, with 5 before 3.
     */
    override val playlistSortTypes: List<SortType>
        get() = listOf(
            SortType(0, StringResources.resolveString(Res.StringRes.sort_order_album)),
            SortType(5, StringResources.resolveString(Res.StringRes.song_title_show_single_line_summary)),
            SortType(3, StringResources.resolveString(Res.StringRes.song_title_show_single_line)),
        )
}
