/*
 * Extension properties and functions that give the song order page and theme code the names they
 * call, each forwarding to an existing member or value. keys and items read songIds and songs from
 * the same QueueState object. openPlaylistOrder casts the root to DefaultRootComponent, so it
 * throws ClassCastException for any other root.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import com.norvitix.puremusic.media.compose.drivescan.Dimens
import com.norvitix.puremusic.media.compose.drivescan.Icons
import com.norvitix.puremusic.media.compose.drivescan.ThemeDimens
import com.norvitix.puremusic.media.compose.drivescan.smallSpacing as dimensSmallSpacing
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.model.PlaylistEntry

// The names the song order page (QueueScreen) calls, over QueueComponent2's own members.

/** The root whose back the page's title bar calls. */
val QueueComponent2.onBack: RootComponent get() = root

/**
 * Both indexes pass through unchanged to moveSong.
 */
fun QueueComponent2.onMove(fromIndex: Int, toIndex: Int) = moveSong(fromIndex, toIndex)

val QueueComponent2.QueueState.items: List<PlaylistEntry> get() = songs

/** One key per row, at the row's index (SongIndexer's songId_position). */
val QueueComponent2.QueueState.keys: List<String> get() = songIds

val ThemeDimens.smallSpacing: Dp get() = Dimens.dimensSmallSpacing

/**
 * This is a getter, so getCoverSlat runs on every read during composition.
 */
val Icons.artworkPlaceholder: Painter @Composable get() = getCoverSlat()

/** Opens the song order page of the local playlist [playlistId]. */
fun RootComponent.openPlaylistOrder(playlistId: Long) =
    (this as DefaultRootComponent).dispatch(DefaultRootComponent.Configuration.PlaylistOrder(playlistId))
