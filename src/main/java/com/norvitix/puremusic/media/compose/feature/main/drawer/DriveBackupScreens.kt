package com.norvitix.puremusic.media.compose.feature.main.drawer

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.drivescan.Shapes
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.theme.LocalAppTypography
import com.norvitix.puremusic.media.compose.lyrics.MediaArtwork as DriveArtworkImage
import com.norvitix.puremusic.media.playback.PlayStateObserver
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.PlatformUtils
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope

/**
 * A song row with artwork, title, subtitle, optional trailing text and either a checkbox or action
 * content at the end.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SongItem(
    song: SongDetail,
    title: String,
    showToggle: Boolean,
    toggleValue: MutableValue<Boolean>,
    root: RootComponent,
    placeholder: Painter,
    scope: CoroutineScope,
    padding: Dp,
    onActionClick: () -> Unit,
    enabled: Boolean,
    toggleContent: @Composable () -> Unit = {
        IconActionRow(onActionClick, root, scope, enabled)
    },
    onToggleChange: (Boolean) -> Unit,
    onLongClick: () -> Unit,
    onClick: () -> Unit
) {
    // Remembered so the row and the desktop text column share one interaction source across
    // recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    // Platforms that disable the ripple get no indication at all
    val indication = if (PlatformUtils.disableRipple()) null else LocalIndication.current
    val playState by PlayStateObserver.playState.subscribeAsState()
    // A song counts as playing when its id equals the id in the observed play state, so its title
    // switches to the primary colour and recomposes whenever playback moves to another song.
    val isPlaying = song.song.id == playState.song.id
    // On desktop only the text column handles clicks; elsewhere the whole row does
    val rowModifier = if (PlatformUtils.isDesktop()) {
        // Desktop rows only draw indication here; clicks come from the column's combinedClickable,
        // which passes a null indication so feedback is not drawn twice.
        Modifier
            .fillMaxWidth()
            .background(Color.Transparent)
            .indication(interactionSource, indication)
            .padding(top = 8.dp, end = padding, bottom = 8.dp)
    } else {
        // The whole row, padding included, takes both the tap and the long press.
        Modifier
            .fillMaxWidth()
            .background(Color.Transparent)
            .combinedClickable(
                interactionSource = interactionSource,
                indication = indication,
                onLongClick = onLongClick,
                onClick = onClick
            )
            .padding(top = 8.dp, end = padding, bottom = 8.dp)
    }
    Row(
        modifier = rowModifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DriveArtworkImage(
            song,
            song.song.title,
            Modifier
                .padding(start = 14.dp)
                .size(45.dp)
                .clip(Shapes.medium),
            contentScale = ContentScale.Crop,
            placeholder = placeholder
        )
        // On desktop the click target is only the text column, so the artwork, trailing text and
        // toggle stay outside it; it reuses the row's interaction source, so pressing the column
        // still draws the row's indication.
        val columnModifier = if (PlatformUtils.isDesktop()) {
            Modifier
                .combinedClickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onLongClick = onLongClick,
                    onClick = onClick
                )
                .padding(start = 16.dp, end = 14.dp)
                .weight(1f)
        } else {
            Modifier
                .padding(start = 16.dp, end = 14.dp)
                .weight(1f)
        }
        Column(
            modifier = columnModifier
        ) {
            // Int.MAX_VALUE lets both title lines wrap freely; the single-line setting caps the
            // title and the subtitle at one line each, with an ellipsis.
            val maxLines = if (AppSettings.isSongTitleShowSingleLine()) 1 else Int.MAX_VALUE
            val titleStyle = LocalAppTypography.current.songTitle
            val titleColor = if (isPlaying) {
                MaterialTheme.colorScheme.primary
            } else {
                LocalAppTypography.current.songTitle.color
            }
            Text(
                text = song.song.title,
                color = titleColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines,
                style = titleStyle
            )
            Text(
                text = title,
                modifier = Modifier.padding(top = 0.5.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // Wide layouts have room for the trailing text, which is kept to one line.
        if (PlatformUtils.isWideLayout()) {
            Text(
                text = song.trailingText,
                modifier = Modifier,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelMedium
            )
        }
        if (showToggle) {
            // The checkbox reads toggleValue itself and writes it back before calling
            // onToggleChange, so the box flips even if the callback ignores the change.
            val toggled by toggleValue.subscribeAsState()
            Checkbox(
                checked = toggled,
                onCheckedChange = {
                    toggleValue.value = it
                    onToggleChange(it)
                },
                modifier = Modifier.size(45.dp)
            )
        } else {
            // Without the checkbox, the default content is an IconActionRow that calls
            // onActionClick, honouring enabled.
            toggleContent()
        }
    }
}
