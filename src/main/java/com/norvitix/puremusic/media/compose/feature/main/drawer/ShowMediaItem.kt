/*
 * Draws one media row: cover art, a title and subtitle column, an optional extra label and
 * trailing content. The title is tinted while the row's song is the one the player reports as
 * current. The composable reads PlayerState.currentItem itself, so callers pass only row data and
 * callbacks. Taps on the row go to onAction, while onClick is only forwarded to the default
 * trailing content. Settings from AppSettings and UiUtils are read on each composition and decide
 * the line limit, the press ripple and whether the extra label appears.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.drivescan.ListenerEffect as LocateEventHandler
import com.norvitix.puremusic.media.compose.drivescan.Dismissable as LocateListener
import com.norvitix.puremusic.media.compose.common.statusBarHeight as topInset
import com.norvitix.puremusic.media.compose.widget.TitleBar as TopBar
import com.norvitix.puremusic.media.compose.widget.TopBarHeight
import com.norvitix.puremusic.media.util.ScreenUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.norvitix.puremusic.media.compose.common.Placeholders as AppImages
import com.norvitix.puremusic.media.compose.common.noRippleClickable
import com.norvitix.puremusic.media.compose.theme.LocalWindowInsetsPadding as LocalBottomBarPadding
import com.norvitix.puremusic.media.compose.widget.TopBarHeight as SelectionBarHeight
import com.norvitix.puremusic.media.compose.lyrics.SelectionBarActions as SelectionBottomBar
import com.norvitix.puremusic.media.compose.lyrics.SelectionBarRow as SelectionTopBar
import com.norvitix.puremusic.media.compose.widget.rememberScrollbarSettings
import my.nanihadesuka.compose.LazyColumnScrollbar
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import com.norvitix.puremusic.media.compose.common.AppShapes
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.compose.lyrics.MediaArtwork as CoverImage
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.theme.LocalAppTypography
import com.norvitix.puremusic.media.player.PlayerState
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.UiUtils
import com.norvitix.puremusic.model.MediaDetail
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import com.norvitix.metadata.core.util.HttpException
import com.norvitix.puremusic.BuildFlags
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.tag_updated
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.media.player.MediaPlayManager
import com.norvitix.puremusic.media.player.SongHistory
import com.norvitix.puremusic.media.data.AlbumStore
import com.norvitix.puremusic.media.store.MediaStores
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.ToastUtils
import com.norvitix.puremusic.util.LogUtils
import com.norvitix.puremusic.util.SongInfoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext
import java.io.IOException
import java.nio.charset.Charset
import androidx.compose.a.d.aG
import androidx.compose.a.d.aS
import androidx.compose.a.e.G
import androidx.compose.c.bZ
import androidx.compose.material3.aI
import androidx.compose.runtime.currentComposer
import com.norvitix.puremusic.drive.codec.PathUtils
import com.norvitix.puremusic.drive.codec.SongMapper
import com.norvitix.puremusic.media.compose.drivescan.DurationFormatter
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.util.SongIdResolver
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.resources.strings.album
import com.norvitix.puremusic.resources.strings.artists
import com.norvitix.puremusic.resources.strings.format
import com.norvitix.puremusic.resources.strings.genre
import com.norvitix.puremusic.resources.strings.label_bit_rate as labelBitRate
import com.norvitix.puremusic.resources.strings.label_file_path as labelFilePath
import com.norvitix.puremusic.resources.strings.label_file_size as labelFileSize
import com.norvitix.puremusic.resources.strings.label_sampling_rate as labelSamplingRate
import com.norvitix.puremusic.resources.strings.label_track_length as labelTrackLength
import com.norvitix.puremusic.resources.strings.roundRemove24
import com.norvitix.puremusic.resources.strings.title
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import com.norvitix.puremusic.resources.strings.folders
import com.norvitix.puremusic.resources.strings.baselineArrowBack24 as ic_back
import com.norvitix.puremusic.resources.strings.outlineSettings24 as ic_drive_settings
import com.norvitix.puremusic.resources.strings.outlineMoreVert24 as ic_more
import com.norvitix.puremusic.resources.strings.roundKeyboardArrowDown24 as ic_popup
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.widget.TitleBar as HeaderBar
import com.norvitix.puremusic.media.compose.components.PopupController
import com.norvitix.puremusic.media.compose.feature.main.playback.HomeContent
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderRow
import com.norvitix.puremusic.media.compose.drivescan.Dimens
import com.norvitix.puremusic.media.compose.common.clickableItem
import org.jetbrains.compose.resources.stringResource
import androidx.compose.a.d.M
import androidx.compose.c.aA
import androidx.compose.material3.DropdownMenuItem
import com.norvitix.metadata.core.util.GBK
import com.norvitix.metadata.core.util.UTF_8
import com.norvitix.puremusic.drive.codec.isAudioItem
import com.norvitix.puremusic.media.compose.drive.DefaultActionHandler
import com.norvitix.puremusic.media.compose.drivescan.Action
import com.norvitix.puremusic.media.compose.feature.main.player.PlayerComponent
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.resources.strings.action_add_to_playing_queue
import com.norvitix.puremusic.resources.strings.action_add_to_playlist
import com.norvitix.puremusic.resources.strings.action_details
import com.norvitix.puremusic.resources.strings.action_go_to_album
import com.norvitix.puremusic.resources.strings.action_go_to_artist
import com.norvitix.puremusic.resources.strings.action_play_next
import com.norvitix.puremusic.resources.strings.action_tag_editor
import com.norvitix.puremusic.resources.strings.add_to_black
import com.norvitix.puremusic.resources.strings.download
import com.norvitix.puremusic.resources.strings.refreshSongInfoByCharset as refresh_song_info_by_charset
import com.norvitix.puremusic.resources.strings.refreshSongTag as refresh_song_tag
import com.norvitix.puremusic.util.SongInfoBuilder
import com.fleeksoft.charset.Charsets

/**
 * Applied both above and below every row, so the row is 16dp taller than its tallest child.
 */
private val cardPadding = 8.dp

/**
 * onClick, root, scope and isActive are read only by the default content, so a caller that
 * supplies its own content leaves them unused here. The default can refer to them because Kotlin
 * default values may use earlier parameters. Passing a custom modifier replaces the fillMaxWidth
 * default instead of adding to it, and clickableItem and the padding are then chained onto the
 * caller's modifier.
 */
@Composable
fun ShowMediaItem(
    detail: MediaDetail,
    subtitle: String,
    root: RootComponent,
    placeholder: Painter,
    scope: CoroutineScope,
    endPadding: Dp,
    onClick: () -> Unit,
    isActive: Boolean,
    content: @Composable () -> Unit = {
        ShowMediaItemContent(onClick, root, scope, isActive)
    },
    modifier: Modifier = Modifier.fillMaxWidth(),
    onAction: () -> Unit
) {
    // Remembered so the same interaction source survives recomposition instead of being recreated
    // each frame.
    val interactionSource = remember { MutableInteractionSource() }
    // A null indication turns off the press ripple when UiUtils.disableIndication() is true.
    val indication = if (UiUtils.disableIndication()) null else LocalIndication.current
    // Subscribing makes every row recompose when the playing item changes, so the highlight moves
    // without a manual refresh.
    val currentPlaying by PlayerState.currentItem.subscribeAsState()
    // Highlights the title when this item is the one currently playing
    val playing = detail.detail.songId == currentPlaying.detail.songId
    // The whole row calls onAction, not onClick; onClick reaches only the default trailing
    // content. Top and bottom padding come from cardPadding, end padding from the caller.
    Row(
        modifier = modifier
            .clickableItem { onAction() }
            .padding(top = cardPadding, end = endPadding, bottom = cardPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Falls back to the item itself as the cover source when detail.value is null.
        CoverImage(
            detail.value ?: detail,
            detail.detail.title,
            Modifier
                .padding(start = 14.dp)
                .size(coverSize)
                .clip(AppShapes.cover),
            contentScale = ContentScale.Crop,
            placeholder = placeholder
        )
        // Weight 1f lets the text column take the leftover width, so the cover, optional extra
        // label and trailing content keep their size.
        Column(
            modifier = Modifier
                .padding(start = 16.dp, end = 14.dp)
                .weight(1f)
        ) {
            // Int.MAX_VALUE removes the line cap, so titles and subtitles wrap fully unless the
            // single-line setting is on; both texts share this cap.
            val maxLines = if (AppSettings.singleLineTitles()) 1 else Int.MAX_VALUE
            // The style carries its own color, but Text below also receives an explicit color, and
            // an explicit color takes precedence over the style's; only the chosen value decides
            // the tint.
            val titleStyle = LocalAppTypography.current.title
            // playing compares songId only, so every row that shares the current song's id gets
            // the primary color, for example the same track listed twice.
            val color = if (playing) {
                MaterialTheme.colorScheme.primary
            } else {
                // Non-playing titles keep the typography's own title color; only the playing row
                // switches to the primary color.
                LocalAppTypography.current.title.color
            }
            // The weighted Column bounds this text's width, so the ellipsis is measured against
            // the space left after the cover, the extra label and the trailing content.
            Text(
                detail.detail.title,
                color = color,
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines,
                style = titleStyle,
            )
            // Uses the Material theme's bodyMedium and that style's own color, not the app
            // typography, and sits 0.5dp below the title.
            Text(
                subtitle,
                modifier = Modifier.padding(top = 0.5.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // Unweighted Row children are measured before the weighted column, so a long display name
        // here narrows the title column rather than being squeezed by it.
        if (UiUtils.showTrackExtra()) {
            // displayName comes from the MediaDetail itself, not from detail.detail, and has no
            // padding of its own; it sits between the column's 14dp end padding and the trailing
            // content.
            Text(
                detail.displayName,
                modifier = Modifier,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelMedium,
            )
        }
        // Defaults to ShowMediaItemContent; callers can pass their own trailing content.
        content()
    }
}
