/*
 * Shows a vertically scrolling column of on/off switches, placed under a labeled heading, that
 * read and write the boolean flags on ForMeSettings. Each switch keeps its own Compose state,
 * taken from its ForMeSettings flag when first composed. A toggle writes the new value both to
 * that local state and back to ForMeSettings. The switches are independent: none reads or changes
 * another's flag.
 */
package com.norvitix.puremusic.media.compose.feature.setting.preferences2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.norvitix.puremusic.media.compose.drivescan.ThemeDimens.paddedByDimens
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.SettingSwitchItem
import com.norvitix.puremusic.media.compose.lyrics.LabeledTab
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.dailyRecommendations as daily_recommendations
import com.norvitix.puremusic.resources.strings.forMeShowAllInfo as for_me_show_all_info
import com.norvitix.puremusic.resources.strings.forMeShowAllInfoSummary as for_me_show_all_info_summary
import com.norvitix.puremusic.resources.strings.recentAlbums as recent_albums
import com.norvitix.puremusic.resources.strings.recentArtists as recent_artists
import com.norvitix.puremusic.resources.strings.recommended_for_me
import com.norvitix.puremusic.resources.strings.top_albums
import com.norvitix.puremusic.resources.strings.top_artists
import org.jetbrains.compose.resources.stringResource

@Composable
fun SwitchList(root: RootComponent) {
    // The padding modifier comes before verticalScroll, so it surrounds the scrolling area rather
    // than being scrolled along with the content.
    Column(
        modifier = Modifier.paddedByDimens()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LabeledTab(stringResource(Res.string.recommended_for_me), root)

        // remember has no keys, so the flag is read only when this switch first enters
        // composition; a change to ForMeSettings.showRecentAlbums made elsewhere while the screen
        // is shown is not picked up until the column is composed again from scratch.
        var showRecentAlbums by remember {
            mutableStateOf(ForMeSettings.showRecentAlbums)
        }
        // The switch's checked value comes from the local state, not from ForMeSettings. That is
        // why onToggle sets both: writing only ForMeSettings would leave the switch drawn with its
        // old position.
        SettingSwitchItem(
            title = stringResource(Res.string.recent_albums),
            summary = "",
            checked = showRecentAlbums,
            onToggle = {
                showRecentAlbums = it
                ForMeSettings.showRecentAlbums = it
            }
        )

        // Same pattern as above: read once from ForMeSettings, then mirrored on every toggle.
        var showRecentArtists by remember {
            mutableStateOf(ForMeSettings.showRecentArtists)
        }

        SettingSwitchItem(
            title = stringResource(Res.string.recent_artists),
            summary = "",
            checked = showRecentArtists,
            onToggle = {
                showRecentArtists = it
                ForMeSettings.showRecentArtists = it
            }
        )

        var showTopAlbums by remember {
            mutableStateOf(ForMeSettings.showTopAlbums)
        }

        SettingSwitchItem(
            title = stringResource(Res.string.top_albums),
            summary = "",
            checked = showTopAlbums,
            onToggle = {
                showTopAlbums = it
                ForMeSettings.showTopAlbums = it
            }
        )

        var showTopArtists by remember {
            mutableStateOf(ForMeSettings.showTopArtists)
        }

        SettingSwitchItem(
            title = stringResource(Res.string.top_artists),
            summary = "",
            checked = showTopArtists,
            onToggle = {
                showTopArtists = it
                ForMeSettings.showTopArtists = it
            }
        )

        // The switch labeled as daily recommendations is backed by
        // ForMeSettings.showRecommendSongs.
        var showRecommendSongs by remember {
            mutableStateOf(ForMeSettings.showRecommendSongs)
        }

        SettingSwitchItem(
            title = stringResource(Res.string.daily_recommendations),
            summary = "",
            checked = showRecommendSongs,
            onToggle = {
                showRecommendSongs = it
                ForMeSettings.showRecommendSongs = it
            }
        )

        // This switch's state is backed by ForMeSettings.showAllEnter, even though its local
        // variable is named showAllInfo.
        var showAllInfo by remember {
            mutableStateOf(ForMeSettings.showAllEnter)
        }
        SettingSwitchItem(
            title = stringResource(Res.string.for_me_show_all_info),
            summary = stringResource(Res.string.for_me_show_all_info_summary),
            checked = showAllInfo,
            onToggle = {
                showAllInfo = it
                ForMeSettings.showAllEnter = it
            }
        )
    }
}
