/*
 * Builds the expanded player screen: cover artwork with a buffering spinner, then title and
 * artist, lyrics only when there is room for them, a row of control icons, the progress bar and
 * the playback buttons. PlayerPanel subscribes to the song in PlayerComponent and hands it to
 * PlayerInfo. PlayerInfo records the pixel heights of its children in remembered states, and those
 * values decide on a later composition whether lyrics are shown. The control row and
 * PlayerMoreButton both open PlayerMenu, whose item positions map to navigation calls on the root
 * component, dialogs, favorites and a sleep timer sheet.
 */
package com.norvitix.puremusic.media.compose.feature.main.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.add_favorite
import com.norvitix.puremusic.resources.strings.add_to_playlist
import com.norvitix.puremusic.resources.strings.delete
import com.norvitix.puremusic.resources.strings.edit_tags
import com.norvitix.puremusic.resources.strings.equalizer
import com.norvitix.puremusic.resources.strings.go_to_album
import com.norvitix.puremusic.resources.strings.go_to_artist
import com.norvitix.puremusic.resources.strings.roundFavoriteBorder24 as ic_favorite
import com.norvitix.puremusic.resources.strings.roundFavorite24 as ic_favorite_filled
import com.norvitix.puremusic.resources.strings.lyrics as ic_lyrics
import com.norvitix.puremusic.resources.strings.outlineMoreVert24 as ic_more
import com.norvitix.puremusic.resources.strings.outlineTimer24 as ic_sleep_timer
import com.norvitix.puremusic.resources.strings.roundTimer24 as ic_sleep_timer_on
import com.norvitix.puremusic.resources.strings.play_speed
import com.norvitix.puremusic.resources.strings.playback_settings
import com.norvitix.puremusic.resources.strings.remove_favorite
import com.norvitix.puremusic.resources.strings.share
import com.norvitix.puremusic.resources.strings.sleep_timer
import com.norvitix.puremusic.resources.strings.song_details
import com.norvitix.puremusic.media.compose.drive.InputSubmitListener
import com.norvitix.puremusic.media.compose.drive.SleepTimerSheet
import com.norvitix.puremusic.media.compose.drivescan.Action
import com.norvitix.puremusic.media.compose.common.Placeholders as DefaultCovers
import com.norvitix.puremusic.media.compose.common.dpToPx
import com.norvitix.puremusic.media.compose.common.pxToDp
import com.norvitix.puremusic.media.compose.drivescan.debouncedClickable as singleClick
import com.norvitix.puremusic.media.compose.common.spToPx
import com.norvitix.puremusic.media.compose.common.statusBarHeight
import com.norvitix.puremusic.media.compose.widget.MenuItemText
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.lyrics.SongArtwork
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.showMessage
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Stacks the artwork above PlayerInfo. When the artwork loads, the loaded image is passed to
 * component.setPalette together with the song. On a load error it calls refreshColors instead,
 * because there is no image to take colors from.
 */
@Composable
fun PlayerPanel(
    root: RootComponent,
    component: PlayerComponent,
    iconTint: Color,
    titleColor: Color,
    subtitleColor: Color,
    lyricsState: MutableValue<Long>,
    lyricsColor: Color,
    progressState: MutableValue<Long>,
    coverProgress: Float,
    coverOffset: Float,
    onLyricsClick: () -> Unit,
) {
    // Subscribing makes the panel recompose whenever component.song changes, and the same value
    // feeds both the artwork and the setPalette callback.
    val song by component.song.subscribeAsState()
    Column(Modifier.fillMaxSize()) {
        val placeholder = DefaultCovers.songCover()
        Box(Modifier) {
            // coverTransform comes after both paddings in the chain, so it works on the area
            // inside the status bar offset and the side margins.
            SongArtwork(
                song,
                null,
                Modifier
                    .padding(top = statusBarHeight())
                    .padding(start = 28.5.dp, top = 24.dp, end = 28.5.dp)
                    .coverTransform(coverProgress, coverOffset),
                placeholder = placeholder,
                onSuccess = { state -> component.setPalette(state.result.image, song) },
                onError = { component.refreshColors() },
            )
            // The spinner sits over the artwork in the same Box, centered on it, and is shown only
            // while component.buffering is true.
            val loading by component.buffering.subscribeAsState()
            if (loading) {
                CircularProgressIndicator(
                    Modifier.width(36.dp).height(36.dp).align(Alignment.Center)
                )
            }
        }
        // weight(1f) gives PlayerInfo whatever height the artwork leaves, and that is the height
        // PlayerInfo stores as columnHeight.
        PlayerInfo(
            component,
            song,
            Modifier.weight(1f).padding(start = 12.dp, end = 12.dp),
            iconTint,
            titleColor,
            subtitleColor,
            lyricsState,
            lyricsColor,
            progressState,
            onLyricsClick,
        )
    }
}

/**
 * Each height state is written from onGloballyPositioned, and writing it triggers another
 * composition. So on the first pass every height is 0 and the lyrics block is skipped until the
 * measured parts have reported their sizes.
 */
@Composable
private fun PlayerInfo(
    component: PlayerComponent,
    song: SongDetail,
    modifier: Modifier,
    iconTint: Color,
    titleColor: Color,
    subtitleColor: Color,
    lyricsState: MutableValue<Long>,
    lyricsColor: Color,
    progressState: MutableValue<Long>,
    onLyricsClick: () -> Unit,
) {
    // Measured heights in pixels, used to decide whether the lyrics fit.
    val progressHeight = remember { mutableStateOf(0) }
    val titleHeight = remember { mutableStateOf(0) }
    val artistHeight = remember { mutableStateOf(0) }
    val buttonsHeight = remember { mutableStateOf(0) }
    val columnHeight = remember { mutableStateOf(0) }
    val controlsHeight = remember { mutableStateOf(0) }

    Column(modifier.onGloballyPositioned { columnHeight.value = it.size.height }) {
        val topSpace = 0.dp
        // With songTitleShowSingleLine off the title may wrap to any number of lines. A taller
        // title raises titleHeight and can leave too little room for lyrics.
        val titleMaxLines = if (AppSettings.songTitleShowSingleLine) 1 else Int.MAX_VALUE
        Text(
            text = song.song.title,
            modifier = Modifier
                .padding(start = 16.dp, top = 18.dp, end = 16.dp)
                .onGloballyPositioned { titleHeight.value = it.size.height },
            color = titleColor,
            fontSize = MaterialTheme.typography.titleLarge.fontSize * 1.15f,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            maxLines = titleMaxLines,
        )
        // onGloballyPositioned follows the padding, so titleHeight excludes the 18dp top padding.
        // That padding is added back here as spacing to reserve.
        val titleSpace = topSpace + 18.dp
        Text(
            text = song.artistNames,
            modifier = Modifier
                .padding(start = 16.dp, top = 0.dp, end = 16.dp)
                .onGloballyPositioned { artistHeight.value = it.size.height }
                .singleClick(onClick = {
                    component.performArtistAction(object : Action {
                        // PlayerComponent decides whether and when to run this action; when it
                        // does, the player panel is closed.
                        override fun perform() {
                            component.root.closePlayer()
                        }
                    })
                }),
            color = subtitleColor,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium,
        )
        // The artist text has no top padding, so its spacing adds 0dp and stays at 18dp in total.
        val artistSpace = titleSpace + 0.dp
        val buttonsTop = 12.dp
        val buttonsBottom = 26.dp
        val lyricsTop = 16.dp
        val lyricsBottom = 12.dp

        // Lyrics are considered only after the control row, progress bar and buttons have been
        // measured, which means not on the first composition.
        if (progressHeight.value > 0 && controlsHeight.value > 0 && buttonsHeight.value > 0) {
            // Adds up padding that the measured heights don't include: 18 + 16 + 12 + 12 + 26 =
            // 84dp.
            val reservedSpace = artistSpace + lyricsTop + lyricsBottom + buttonsTop + buttonsBottom
            // Space left for the lyrics once every other part is laid out.
            val freeSpace = columnHeight.value - titleHeight.value - artistHeight.value -
                buttonsHeight.value - progressHeight.value - dpToPx(reservedSpace) - controlsHeight.value
            // Lyrics need more than 1.3 body lines of space. Example at density 2.75: a column of
            // 1200px minus title 80, artist 50, buttons 150, progress 40, 84dp = 231px and
            // controls 154 leaves 495px. If bodyLarge is 16sp (44px), that is well above 57.2px,
            // so the lyrics show.
            if (freeSpace > spToPx(MaterialTheme.typography.bodyLarge.fontSize) * 1.3f) {
                val lyricsHeightPx = lyricsMaxHeightPx()
                // The Box takes weight(1f) and so fills the leftover space. The lyrics inside are
                // capped by heightIn, from 0 up to lyricsMaxHeightPx converted back to dp.
                Box(
                    Modifier
                        .padding(start = 8.dp, top = lyricsTop, end = 8.dp, bottom = lyricsBottom)
                        .weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    PlayerLyrics(
                        component,
                        Modifier.heightIn(0.dp, pxToDp(lyricsHeightPx)),
                        false,
                        false,
                        lyricsState,
                        lyricsColor,
                        onLyricsClick,
                    )
                }
            }
        }

        // The height is fixed before the measuring modifier and the horizontal padding after it,
        // so controlsHeight is always 56dp in pixels.
        PlayerControlRow(
            component,
            Modifier
                .fillMaxWidth()
                .height(56.dp)
                .onGloballyPositioned { controlsHeight.value = it.size.height }
                .padding(start = 8.dp, end = 8.dp),
            iconTint,
            onLyricsClick,
        )
        // There is no padding around the progress bar, so its measured height is its whole share
        // of the column.
        PlayerProgress(
            component,
            Modifier.onGloballyPositioned { progressHeight.value = it.size.height },
            subtitleColor,
            progressState,
            strokeWidth = 1.dp,
        )
        // The padding is applied before the measuring modifier, so buttonsHeight leaves out
        // buttonsTop and buttonsBottom. Both are counted in reservedSpace instead.
        PlaybackButtons(
            component,
            Modifier,
            true,
            Modifier
                .padding(top = buttonsTop, bottom = buttonsBottom)
                .onGloballyPositioned { buttonsHeight.value = it.size.height },
            iconTint,
        )
    }
}

/**
 * Four slots share the row width equally: sleep timer, lyrics, favorite and more. Each ControlIcon
 * carries weight(1f) and the more button sits in a Box with weight(1f), so all four slots take
 * equal widths.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PlayerControlRow(
    component: PlayerComponent,
    modifier: Modifier,
    iconTint: Color,
    onLyricsClick: () -> Unit,
) {
    Row(
        modifier,
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val sleepTimerActive by component.sleepTimerActive.subscribeAsState()
        // The icon switches to its filled form while component.sleepTimerActive is true.
        val sleepIcon = if (sleepTimerActive) Res.drawable.ic_sleep_timer_on else Res.drawable.ic_sleep_timer
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // The sheet is composed only while this flag is true, and its dismiss callback clears it.
        // PlayerMenu keeps its own separate flag and sheet state.
        val showSheet = remember { mutableStateOf(false) }
        ControlIcon(painterResource(sleepIcon), tint = iconTint, onClick = { showSheet.value = true })
        if (showSheet.value) {
            SleepTimerSheet(sheetState, { showSheet.value = false })
        }
        // This scope belongs to the row's composition and is passed down to the menu for the
        // blacklist and share actions.
        val scope = rememberCoroutineScope()
        ControlIcon(painterResource(Res.drawable.ic_lyrics), tint = iconTint, onClick = onLyricsClick)
        val favorite by component.favorite.subscribeAsState()
        // The icon size is 26dp, larger than the others, and it swaps between filled and outline
        // through the subscribed favorite value.
        ControlIcon(
            painterResource(if (favorite) Res.drawable.ic_favorite_filled else Res.drawable.ic_favorite),
            tint = iconTint,
            size = 26.dp,
            onClick = { component.toggleFavorite() }
        )
        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
            MoreMenuIcon(component, scope, iconTint)
        }
    }
}

/**
 * Owns the expanded flag. The icon sets it, and PlayerMenu reads it to show the dropdown and
 * clears it through the dismiss callback.
 */
@Composable
private fun MoreMenuIcon(component: PlayerComponent, scope: CoroutineScope, tint: Color) {
    val expanded = remember { mutableStateOf(false) }
    ClickableIcon(
        painterResource(Res.drawable.ic_more),
        tint = tint,
        onClick = { expanded.value = true }
    )
    PlayerMenu(expanded, { expanded.value = false }, component, scope)
}

/**
 * Works like MoreMenuIcon but is public and does not depend on RowScope. It has a fixed 24dp icon
 * and 12dp of horizontal padding, so it can be placed outside the control row.
 */
@Composable
fun PlayerMoreButton(component: PlayerComponent, scope: CoroutineScope, tint: Color) {
    val expanded = remember { mutableStateOf(false) }
    ClickableIcon(
        painterResource(Res.drawable.ic_more),
        tint = tint,
        size = 24.dp,
        modifier = Modifier.padding(horizontal = 12.dp),
        onClick = { expanded.value = true }
    )
    PlayerMenu(expanded, { expanded.value = false }, component, scope)
}

/**
 * Builds the overflow dropdown. The twelve labels are rebuilt on every composition. The last label
 * reads component.favorite.value directly at composition time, so it shows remove or add depending
 * on the value then.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlayerMenu(
    expanded: MutableState<Boolean>,
    onDismiss: () -> Unit,
    component: PlayerComponent,
    scope: CoroutineScope,
) {
    // The sheet flag lives here and not in expanded, so a sheet opened from item 10 stays up after
    // the dropdown is dismissed.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    var showSheet by remember { mutableStateOf(false) }
    if (showSheet) {
        SleepTimerSheet(sheetState, { showSheet = false })
    }
    DropdownMenu(
        expanded = expanded.value,
        onDismissRequest = onDismiss,
        modifier = Modifier.background(MaterialTheme.colorScheme.surface)
    ) {
        // The item order must match the indexes handled in onClick below.
        val items = ArrayList<String>()
        items.add(stringResource(Res.string.go_to_album))
        items.add(stringResource(Res.string.go_to_artist))
        items.add(stringResource(Res.string.song_details))
        items.add(stringResource(Res.string.add_to_playlist))
        items.add(stringResource(Res.string.equalizer))
        items.add(stringResource(Res.string.play_speed))
        items.add(stringResource(Res.string.playback_settings))
        items.add(stringResource(Res.string.delete))
        items.add(stringResource(Res.string.share))
        items.add(stringResource(Res.string.edit_tags))
        items.add(stringResource(Res.string.sleep_timer))
        if (component.favorite.value) {
            items.add(stringResource(Res.string.remove_favorite))
        } else {
            items.add(stringResource(Res.string.add_favorite))
        }
        // On each click the song comes from PlaybackController.getCurrentSong at that moment, not
        // from component.song. After any index is handled, onDismiss closes the menu.
        items.forEachIndexed { index, title ->
            DropdownMenuItem(
                text = { MenuItemText(title, false) },
                onClick = {
                    val root = component.root
                    val song = PlaybackController.getCurrentSong()
                    when (index) {
                        // The player is closed even when the song has no album; the album screen
                        // opens only when album is non-null.
                        0 -> {
                            root.closePlayer()
                            val album = song.album
                            if (album != null) {
                                root.openAlbum(song.song.sourceId, album.id, album.albumName)
                            }
                        }

                        // Runs the same artist action as tapping the artist text.
                        1 -> component.performArtistAction(object : Action {
                            override fun perform() {
                                root.closePlayer()
                            }
                        })

                        2 -> {
                            root.closePlayer()
                            root.showSongInfo(song.song)
                        }

                        // Passes single-element lists of the song id and extendId plus its
                        // sourceId, and leaves the player open.
                        3 -> root.addToPlaylist(listOf(song.song.id), listOf(song.song.extendId), song.song.sourceId)
                        4 -> {
                            root.closePlayer()
                            root.openEqualizer()
                        }

                        // Opens an input dialog prefilled with the current
                        // AppSettings.playbackSpeed as text.
                        5 -> {
                            val dialogTitle = resolveString(Res.string.play_speed)
                            root.showInputDialog(
                                dialogTitle,
                                AppSettings.playbackSpeed.toString(),
                                object : InputSubmitListener {
                                    override fun onSubmit(dialog: DefaultRootComponent.AuthSession, text: String) {
                                        // The accepted range is above 0 up to and including 3. For
                                        // example "1.5" is saved, applied and closes the dialog.
                                        // "0" or "4" shows a message and keeps the dialog open.
                                        // "abc" makes toFloat throw, and the exception's message
                                        // is shown.
                                        try {
                                            val speed = text.toFloat()
                                            if (speed > 0f && speed <= 3f) {
                                                AppSettings.playbackSpeed = speed
                                                // If there is no PlayManager instance, the safe call
                                                // skips setSpeed, but the new speed is still saved
                                                // in the settings.
                                                PlayManager.instance?.setSpeed(speed)
                                                root.dismissDialog(dialog.id)
                                                return
                                            }
                                            showMessage("must speed > 0 and speed < 3")
                                        } catch (e: Exception) {
                                            showMessage(e.message ?: "speed error")
                                        }
                                    }
                                }
                            )
                        }

                        6 -> root.openSettings()
                        // Index 7, the delete label, calls PlayerComponent.blacklistSong with the
                        // scope passed into the menu.
                        7 -> PlayerComponent.blacklistSong(scope, song.song)

                        8 -> PlayerComponent.shareSong(scope, song.song)
                        9 -> root.openSongDetail(song)
                        // Only raises this menu's sheet flag; the SleepTimerSheet above then
                        // composes on the next pass.
                        10 -> showSheet = true
                        11 -> component.toggleFavorite()
                        else -> {}
                    }
                    onDismiss()
                }
            )
        }
    }
}

/**
 * Declared on RowScope so it can give each icon weight(1f), then delegates to ClickableIcon.
 */
@Composable
private fun RowScope.ControlIcon(
    painter: Painter,
    contentDescription: String? = null,
    tint: Color,
    size: Dp = 24.dp,
    onClick: () -> Unit,
) {
    ClickableIcon(painter, contentDescription, tint, size, Modifier.weight(1f), onClick)
}

/**
 * The Box centers the icon within the modifier's area. The click handler and the size are on the
 * Icon itself, so only the icon's own area responds to taps, not the whole Box.
 */
@Composable
private fun ClickableIcon(
    painter: Painter,
    contentDescription: String? = null,
    tint: Color,
    size: Dp = 24.dp,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Box(modifier, contentAlignment = Alignment.Center) {
        Icon(
            painter,
            contentDescription,
            Modifier.singleClick(onClick = { onClick() }).size(size),
            tint
        )
    }
}
