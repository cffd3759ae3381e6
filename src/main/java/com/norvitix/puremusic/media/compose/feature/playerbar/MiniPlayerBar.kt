/*
 * Shows the current song's title and artist, a lyrics panel and, unless lyrics are set to full
 * screen, a progress row and a row of playback controls, all tinted with the caller's colors. A
 * remembered PlayerComponent built from the RootComponent supplies the song, progress, repeat mode
 * and playing state as Decompose values, and the UI reads each of them with subscribeAsState. A
 * DisposableEffect starts the component's UI updates when the screen enters composition and stops
 * them when it leaves. Lyrics font size and weight come from AppSettings, with -1 meaning a
 * default. The private handlers at the end pass clicks on to RootComponent navigation, PlayManager
 * and PlayerController.
 */
package com.norvitix.puremusic.media.compose.feature.playerbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.close
import com.norvitix.puremusic.resources.strings.roundSkipNext24 as ic_next
import com.norvitix.puremusic.resources.strings.roundPause24 as ic_pause
import com.norvitix.puremusic.resources.strings.roundPlayArrow24 as ic_play
import com.norvitix.puremusic.resources.strings.roundQueueMusic24 as ic_play_queue
import com.norvitix.puremusic.resources.strings.roundSkipPrevious24 as ic_previous
import com.norvitix.puremusic.resources.strings.roundRepeat24 as ic_repeat_all
import com.norvitix.puremusic.resources.strings.roundRepeatOne24 as ic_repeat_one
import com.norvitix.puremusic.resources.strings.outlineShuffle24 as ic_shuffle
import com.norvitix.puremusic.media.compose.feature.main.player.PlayProgressSlider
import com.norvitix.puremusic.media.compose.feature.main.player.PlayerComponent
import com.norvitix.puremusic.media.compose.drivescan.Action
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.media.compose.common.navigationBarHeight
import com.norvitix.puremusic.media.compose.feature.main.player.levelColor
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.main.miniplayer.isCompactHeight
import com.norvitix.puremusic.media.compose.theme.LocalAppTypography
import com.norvitix.puremusic.media.compose.drivescan.DurationFormatter
import com.norvitix.puremusic.media.compose.common.noRippleClickable
import com.norvitix.puremusic.media.compose.common.statusBarHeight
import com.norvitix.puremusic.media.compose.lyrics.LyricsSection as LyricsView
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.playback2.controller.PlayerController
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.PlatformUtils

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * accentColor tints the title, artist, slider and main transport icons, and contentColor tints the
 * close label, times and side icons; lyricsPageState is handed unchanged to the lyrics view.
 */
@Composable
fun renderMiniPlayer(
    screenState: RootComponent,
    contentColor: Color,
    lyricsPageState: MutableValue<Color>,
    accentColor: Color,
    playScope: PlayerComponent.ColorAlpha?
) {
    // The component is created only on first composition; because remember has no key, a later
    // screenState argument is not passed to it.
    val playerModel by remember { mutableStateOf(PlayerComponent(screenState)) }
    var containerModifier = Modifier.fillMaxWidth()
    // With a null playScope no background is drawn; otherwise the levelColor layer derived from
    // alpha is painted over the base color, so the order of the two background calls sets which
    // one is on top.
    if (playScope != null) {
        containerModifier = containerModifier
            .background(playScope.color)
            .background(levelColor(playScope.alpha))
    }
    // Top padding equal to the status bar height keeps the header below the system status bar.
    Column(modifier = containerModifier.padding(top = statusBarHeight())) {
        val song by playerModel.song.subscribeAsState()

        Box(modifier = Modifier.fillMaxWidth().padding(top = 6.dp, bottom = 24.dp)) {
            // In a wide layout the song info is centered with 64dp side padding; otherwise it is
            // start-aligned with 28dp padding.
            val infoModifier = if (PlatformUtils.isWideLayout()) {
                Modifier.align(Alignment.TopCenter).padding(start = 64.dp, end = 64.dp)
            } else {
                Modifier.padding(start = 28.dp, end = 28.dp)
            }
            Column(modifier = infoModifier) {
                val titleModifier = if (PlatformUtils.isWideLayout()) {
                    Modifier.align(Alignment.CenterHorizontally)
                } else {
                    Modifier
                }
                Text(
                    text = song.song.title,
                    modifier = titleModifier,
                    color = accentColor,
                    maxLines = 1,
                    style = LocalAppTypography.current.playerTitle
                )
                // Only the artist line is clickable, and tapping it opens the song's artists
                // through showPlayerSheet.
                Text(
                    text = song.artistNames,
                    modifier = titleModifier.noRippleClickable { showPlayerSheet(screenState, song) },
                    color = accentColor,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // The close label is aligned to the end of the same Box, so it sits over the info
            // column's row rather than in a separate row.
            Text(
                text = stringResource(Res.string.close),
                modifier = Modifier
                    .noRippleClickable { closePlayer(screenState) }
                    .align(Alignment.CenterEnd)
                    .padding(end = 12.dp),
                color = contentColor,
                fontSize = MaterialTheme.typography.labelMedium.fontSize
            )
        }

        // LyricsPanel takes weight 1 in this Column, so it fills whatever height the header and
        // controls leave; in full-screen mode it reaches the bottom.
        LyricsPanel(contentColor, lyricsPageState)

        // In full-screen lyrics mode the progress row, the control row and the navigation bar
        // spacer are all left out.
        if (!AppSettings.lyricDetailFullScreen) {
            Row(
                modifier = Modifier.padding(horizontal = 36.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val progress by playerModel.dimensions.subscribeAsState()
                // Both elapsed and total values are converted to Long before formatting, which
                // drops any fractional part.
                Text(
                    text = DurationFormatter.formatDuration(progress.progress.toLong()),
                    modifier = Modifier.padding(end = 6.dp),
                    color = contentColor,
                    style = MaterialTheme.typography.bodyMedium
                )
                // A new MutableValue wrapping accentColor is created on each recomposition and
                // passed as the slider's color.
                PlayProgressSlider(
                    playerModel.dimensions,
                    playerModel,
                    Modifier.weight(1f),
                    MutableValue(accentColor)
                )
                Text(
                    text = DurationFormatter.formatDuration(progress.total.toLong()),
                    modifier = Modifier.padding(start = 6.dp),
                    color = contentColor,
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            // A compact height reduces the padding below the controls from 24dp to 10dp.
            val bottomPadding = if (isCompactHeight()) 10.dp else 24.dp
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = bottomPadding),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(contentAlignment = Alignment.Center) {
                    val repeatMode = playerModel.repeatMode.subscribeAsState()
                    // Repeat mode 1 shows repeat-all, 2 repeat-one and 3 shuffle; any other value,
                    // such as 0, also shows repeat-all.
                    val repeatIcon: DrawableResource = when (repeatMode.value) {
                        1 -> Res.drawable.ic_repeat_all
                        2 -> Res.drawable.ic_repeat_one
                        3 -> Res.drawable.ic_shuffle
                        else -> Res.drawable.ic_repeat_all
                    }
                    // The click only asks PlayManager to change mode; the icon changes when
                    // repeatMode later emits a new value.
                    Icon(
                        painter = painterResource(repeatIcon),
                        contentDescription = null,
                        modifier = Modifier.noRippleClickable(::onPlayModeClick).padding(16.dp).size(24.dp),
                        tint = contentColor
                    )
                }
                Box(contentAlignment = Alignment.Center) {
                    Icon(
                        painter = painterResource(Res.drawable.ic_previous),
                        contentDescription = null,
                        modifier = Modifier.noRippleClickable(::onPreviousClick).padding(16.dp).size(30.dp),
                        tint = accentColor
                    )
                }
                Box(contentAlignment = Alignment.Center) {
                    val isPlaying = playerModel.playing.subscribeAsState()
                    Box(contentAlignment = Alignment.Center) {
                        // The icon shows pause while playing and play otherwise; tapping it calls
                        // PlayerComponent.openPlayerPage.
                        Icon(
                            painter = painterResource(
                                if (isPlaying.value) Res.drawable.ic_pause else Res.drawable.ic_play
                            ),
                            contentDescription = null,
                            modifier = Modifier
                                .noRippleClickable { PlayerComponent.openPlayerPage() }
                                .padding(16.dp)
                                .size(36.dp),
                            tint = accentColor
                        )
                    }
                }
                Box(contentAlignment = Alignment.Center) {
                    Icon(
                        painter = painterResource(Res.drawable.ic_next),
                        contentDescription = null,
                        modifier = Modifier.noRippleClickable(::onNextClick).padding(16.dp).size(30.dp),
                        tint = accentColor
                    )
                }
                // Tapping the queue icon asks the RootComponent to open the play queue.
                Box(contentAlignment = Alignment.Center) {
                    Icon(
                        painter = painterResource(Res.drawable.ic_play_queue),
                        contentDescription = null,
                        modifier = Modifier
                            .noRippleClickable { screenState.openQueue() }
                            .padding(16.dp)
                            .size(24.dp),
                        tint = contentColor
                    )
                }
            }
            // Keeps the controls above the system navigation bar.
            Spacer(modifier = Modifier.height(navigationBarHeight()))
        }
    }

    // Keyed on the remembered component, so each startUiUpdates call is paired with stopUiUpdates
    // when the screen leaves composition or the key changes.
    DisposableEffect(playerModel) {
        playerModel.startUiUpdates()
        onDispose {
            playerModel.stopUiUpdates()
        }
    }
}

// -1 selects the default size; any other value uses the configured lyrics font size.
@Composable
fun resolveLyricsFontSize(fontSize: Int): TextUnit {
    // The argument is only compared with -1; the size itself is always read from settings, so the
    // panel's call with a stored 20 gives 20sp, and with -1 gives 17sp.
    return if (fontSize == -1) 17.sp else AppSettings.lyricFontSize.sp
}

// -1 selects the default weight; any other value uses the configured lyrics font weight.
@Composable
fun resolveLyricsFontWeight(fontWeight: Int): FontWeight {
    // A stored weight such as 700 becomes FontWeight(700); Compose's FontWeight constructor
    // accepts only values from 1 to 1000.
    return if (fontWeight == -1) FontWeight.Normal else FontWeight(AppSettings.lyricFontWeight)
}

/**
 * Lays out the lyrics view with two text sizes scaled from the base size: with the default 17sp
 * these are 24.65sp at 1.45x and 19.55sp at 1.15x.
 */
@Composable
private fun ColumnScope.LyricsPanel(color: Color, lyricsPageState: MutableValue<Color>) {
    val fontSize = resolveLyricsFontSize(AppSettings.lyricFontSize)
    Box(
        modifier = Modifier.padding(start = 18.dp, end = 18.dp).fillMaxSize().weight(1f),
        contentAlignment = Alignment.Center
    ) {
        // The fraction passed to the lyrics view is 0.35 in full-screen mode and 0.5 otherwise.
        val highlightOffset = if (AppSettings.lyricDetailFullScreen) 0.35f else 0.5f
        LyricsView(
            AppSettings.lyricWordModelV2,
            lyricsPageState,
            color,
            fontSize * 1.45f,
            fontSize * 1.15f,
            resolveLyricsFontWeight(AppSettings.lyricFontWeight),
            AppSettings.lyricTextCenterInScreen,
            autoScroll = AppSettings.lyricContentBlur,
            fraction = highlightOffset,
            onClick = {}
        )
    }
}

/**
 * Passes the song and the RootComponent to PlayerComponent.openArtists together with a callback
 * object.
 */
private fun showPlayerSheet(screenState: RootComponent, song: SongDetail) {
    // The callback closes the lyrics page once the song's artist is opened.
    PlayerComponent.openArtists(song, screenState, object : Action {
        override fun perform() {
            screenState.navigateTo()
        }
    })
}

/**
 * Uses the same navigateTo call as the artist callback in showPlayerSheet.
 */
private fun closePlayer(screenState: RootComponent) {
    // Back from the lyrics page.
    screenState.navigateTo()
}

private fun onPlayModeClick() {
    // If PlayManager.getInstance returns null, the safe call makes this click do nothing.
    PlayManager.getInstance()?.togglePlayMode()
}

private fun onPreviousClick() {
    // The string tag names this button as the source of the skip request.
    PlayerController.playPrevious("play_page_button_prev")
}

private fun onNextClick() {
    // As with the previous button, a fixed tag names this button as the source of the skip
    // request.
    PlayerController.playNext("play_page_button_next")
}
