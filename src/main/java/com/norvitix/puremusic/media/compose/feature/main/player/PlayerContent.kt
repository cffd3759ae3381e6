/*
 * Hosts the full-screen now-playing page and the lyrics page for the root. PlayerContent fills the
 * screen with the component's tint and tracks whether focus sits inside the page for the key
 * handler. It measures the space with BoxWithConstraints, passes that space to NowPlayingContent
 * and stacks the volume row below. A DisposableEffect ties the component's UI updates to the
 * page's time in composition. LyricsPage only hands fixed white and black colours to
 * renderMiniPlayer.
 */
package com.norvitix.puremusic.media.compose.feature.main.player

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalFocusManager
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.playerbar.renderMiniPlayer
import com.norvitix.puremusic.media.compose.feature.root.RootComponent

/**
 * The now-playing page as the root shows it (`RootComponent.openPlayer`): [NowPlayingContent] over
 * the cover's colour, its text in white over the page's scrim; the lyrics open the lyrics page. The
 * volume slider sits under it. The component listens to the player while the page is shown. Up and down keys move the focus
 * ([FocusKeyHandler]) while the page holds it.
 */
@Composable
fun PlayerContent(component: PlayerComponent) {
    // This is true while the page or any child in it has focus, since onFocusChanged reports
    // hasFocus. FocusKeyHandler gets the state object itself, so it sees later changes.
    val focused = remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    val tint by component.tint.subscribeAsState()
    // Both values start at 0 and are kept across recompositions by remember before being handed to
    // NowPlayingContent.
    val position = remember { MutableValue(0) }
    val duration = remember { MutableValue(0) }
    // A tint equal to Color(0) falls back to solid black. onFocusChanged sits before focusable, so
    // it also sees the focus that focusable takes.
    BoxWithConstraints(
        Modifier
            .fillMaxSize()
            .background(if (tint.color == Color(0)) Color.Black else tint.color)
            .onFocusChanged { focused.value = it.hasFocus }
            .onPreviewKeyEvent(FocusKeyHandler(focused, focusManager))
            .focusable()
    ) {
        val width = maxWidth
        val height = maxHeight
        Column(Modifier.fillMaxSize()) {
            // weight(1f) gives the page all the height the volume row leaves over.
            Box(Modifier.weight(1f)) {
                NowPlayingContent(
                    component.root,
                    component,
                    Color.White,
                    Color.White,
                    Color.White.copy(alpha = 0.7f),
                    position,
                    Color.White,
                    duration,
                    width,
                    height,
                    Color.Transparent,
                ) { component.root.openLyrics() }
            }
            // The volume slider under the page.
            PlayerSliders.rowContent(this)
        }
    }
    // Keyed on component: startUiUpdates runs when the page enters composition and stopUiUpdates
    // when it leaves. A new component stops the old one before starting again.
    DisposableEffect(component) {
        component.startUiUpdates()
        onDispose { component.stopUiUpdates() }
    }
}

/** The lyrics page as the root shows it (`RootComponent.openLyrics`): the lyrics and controls over black. */
@Composable
fun LyricsPage(root: RootComponent) {
    renderMiniPlayer(
        root,
        Color.White.copy(alpha = 0.7f),
        remember { MutableValue(Color.White) },
        Color.White,
        PlayerComponent.ColorAlpha(Color.Black, 0f)
    )
}
