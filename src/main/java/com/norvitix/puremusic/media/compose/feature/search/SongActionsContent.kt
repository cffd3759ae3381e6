/*
 * Builds a composable lambda that lays out one row for a search result song. The row holds a
 * clickable icon, whose debounced click starts playback through LaunchSongAction, and a
 * SongActionItem. The SongActionItem receives a remembered SongGetterTwo, the view model's root
 * and scope, and the song's isEmbedded flag.
 */
package com.norvitix.puremusic.media.compose.feature.search

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.media.compose.drivescan.debouncedClickable
import com.norvitix.puremusic.media.compose.feature.main.drawer.MenuIconButton as SongActionItem
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.outlineFavoriteBorder24
import com.norvitix.puremusic.resources.strings.roundPause24
import org.jetbrains.compose.resources.painterResource

// A song row's trailing actions: play, and the song menu.
internal fun SongActionsContent(actions: SearchViewModel, song: Any): @Composable () -> Unit = {
    run {
        // Centering both children vertically keeps the icon and the menu button on one line.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The click handler is remembered by actions and song, so recomposition reuses it
            // until either changes. Padding comes after the click modifier, so the padded area is
            // also clickable.
            Icon(
                painter = painterResource(Res.DrawableRes.roundPause24),
                contentDescription = null,
                tint = MaterialTheme.typography.bodyMedium.color,
                modifier = Modifier
                    .debouncedClickable(remember(actions, song) { LaunchSongAction(actions, song) })
                    .padding(8.dp),
            )
            // The cast throws ClassCastException if song is not a SongDetail, so this content must
            // only be built for songs.
            SongActionItem(
                painterResource(Res.DrawableRes.outlineFavoriteBorder24),
                remember(song) { SongGetterTwo(song) },
                actions.root,
                actions.scope,
                (song as SongDetail).isEmbedded,
            )
        }
    }
}
