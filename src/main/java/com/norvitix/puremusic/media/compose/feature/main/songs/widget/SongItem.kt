/*
 * Draws one clickable song row for result lists: the cover through MediaArtwork with a fallback
 * painter, the title and the subtitle, then whatever the caller's actions slot draws at the end.
 * The playing flag changes only the title's colour, and a click anywhere on the row calls onClick.
 * The row reads song for the cover and the title.
 */
package com.norvitix.puremusic.media.compose.feature.main.songs.widget

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.media.compose.common.AppShapes
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.lyrics.MediaArtwork
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope

/**
 * A song row of a result list (search): cover, title (the accent colour while it plays), the
 * subtitle, then the row's own trailing actions; a click on the row runs [onClick].
 */
@Composable
fun SongItem(
    song: SongDetail,
    subtitle: String,
    root: RootComponent,
    placeholder: Painter,
    scope: CoroutineScope,
    endPadding: Dp,
    songGetter: () -> SongDetail,
    playing: Boolean,
    actions: @Composable () -> Unit,
    onClick: () -> Unit,
) {
    // clickableItem comes before padding in the chain, so the padded area around the content also
    // takes the click.
    Row(
        modifier = Modifier.fillMaxWidth().clickableItem { onClick() }.padding(top = 8.dp, end = endPadding, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // MediaArtwork gets the song, its title as the description and the placeholder to show
        // until or instead of the artwork.
        MediaArtwork(song, song.song.title, Modifier.padding(start = 14.dp).size(45.dp).clip(AppShapes.cover), placeholder = placeholder)
        Column(Modifier.padding(start = 16.dp, end = 14.dp).weight(1f)) {
            // While playing, the title uses the theme's primary colour; otherwise it uses the
            // colour of the titleMedium style itself.
            Text(
                song.song.title,
                color = if (playing) MaterialTheme.colorScheme.primary else MaterialTheme.typography.titleMedium.color,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleMedium,
            )
            Text(subtitle, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium)
        }
        // The actions are drawn after the weighted column, so they keep their own width at the
        // row's end and the text column shrinks instead.
        actions()
    }
}
