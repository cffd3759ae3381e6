/*
 * Builds the full-screen player page in Compose. The artwork area is sized from the screen's
 * usable height-to-width ratio and is tinted by the palette taken from the loaded image. Below it,
 * SongDetails lays out the song text and actions, the progress bar and the playback buttons.
 * SongDetails measures several of its children after layout and uses those pixel heights on the
 * next composition to decide whether the lyrics panel fits. Song, tint, buffering and favorite
 * state come from PlayerComponent values, so each change recomposes the affected part.
 */
package com.norvitix.puremusic.media.compose.feature.main.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.roundFavorite24 as ic_favorite_filled
import com.norvitix.puremusic.resources.strings.roundFavoriteBorder24 as ic_favorite_outline
import com.norvitix.puremusic.resources.strings.outlineMoreVert24 as ic_more
import com.norvitix.puremusic.media.compose.drivescan.Action
import com.norvitix.puremusic.media.compose.common.Placeholders as DefaultImages
import com.norvitix.puremusic.media.compose.drivescan.debouncedClickable as debouncedClick
import com.norvitix.puremusic.media.compose.common.dpToPx
import com.norvitix.puremusic.media.compose.common.navigationBarHeight
import com.norvitix.puremusic.media.compose.common.pxToDp
import com.norvitix.puremusic.media.compose.common.spToPx
import com.norvitix.puremusic.media.compose.common.statusBarHeight
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.lyrics.SongArtwork as MediaArtworkView
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.GlobalScope
import org.jetbrains.compose.resources.painterResource

private val levelColorLow = Color(0x60000000)

private val levelColorMid = Color(0x80000000)

private val levelColorHigh = Color(0xA0000000)

/**
 * Scrim color over the artwork: the higher the level, the darker the scrim.
 */
fun levelColor(level: Float): Color = if (level > 0.8) levelColorHigh else if (level > 0.5) levelColorMid else levelColorLow

/**
 * Player page: artwork area sized by the available height ratio, followed by the song details and controls.
 */
@Composable
fun NowPlayingContent(
    rootComponent: RootComponent,
    component: PlayerComponent,
    sliderHeight: Color,
    sliderWidth: Color,
    iconSize: Color,
    positionState: MutableValue<Int>,
    textHeight: Color,
    durationState: MutableValue<Int>,
    widthFraction: Dp,
    heightFraction: Dp,
    backgroundColor: Color,
    onClick: () -> Unit
) {
    // Subscribing here recomposes the whole page whenever the component publishes a different
    // song.
    val song by component.song.subscribeAsState()
    Column(modifier = Modifier.fillMaxSize()) {
        val defaultArtwork = DefaultImages.songPlaceholder()
        val palette by component.tint.subscribeAsState()
        // Ratio of the usable height to the width decides how much room the artwork gets.
        val heightRatio = (heightFraction - statusBarHeight() - navigationBarHeight()) / widthFraction
        val artworkModifier = Modifier.fillMaxWidth()
        // With a ratio of 1.82 the artwork is a full-width square. A ratio of exactly 1.6 takes a
        // third of the height, and 1.1 or less takes a tenth.
        val artworkBoxModifier = if (heightRatio > 1.6) {
            artworkModifier.fillMaxWidth().aspectRatio(1f)
        } else if (heightRatio > 1.1) {
            artworkModifier.fillMaxHeight(0.33f)
        } else {
            artworkModifier.fillMaxHeight(0.1f)
        }
        // A palette color equal to Color(0) is replaced by black, so the gradient and details
        // background still have a visible tint before colors are extracted.
        val backgroundTint = if (palette.color == Color(0)) Color.Black else palette.color
        val scrimColor = levelColor(palette.alpha)
        Box(modifier = artworkBoxModifier) {
            // A successful load hands the decoded image to setPalette together with the current
            // song. A failed load asks the component to refresh its colors instead, so the tint is
            // updated in both cases.
            MediaArtworkView(
                song,
                null,
                Modifier.fillMaxSize(),
                placeholder = defaultArtwork,
                onSuccess = { success -> component.setPalette(success.result.image, song) },
                onError = { component.refreshColors() }
            )
            // The spinner is centered over the artwork while the buffering value is true.
            val isLoading by component.buffering.subscribeAsState()
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.width(36.dp).height(36.dp).align(Alignment.Center)
                )
            }
            val transparent = Color(0)
            // Fades the bottom of the artwork into the background tint.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.3f)
                    .background(
                        Brush.verticalGradient(
                            0f to transparent,
                            0.4f to lerp(transparent, backgroundTint, 0.6f),
                            0.6f to lerp(transparent, backgroundTint, 0.7f),
                            0.75f to lerp(transparent, backgroundTint, 0.9f),
                            1f to backgroundTint
                        )
                    )
                    .align(Alignment.BottomCenter)
            )
            // Drawn last in the Box, so the scrim covers the artwork, the spinner and the gradient
            // alike.
            Box(modifier = Modifier.fillMaxSize().background(scrimColor)) {}
        }
        // The details area takes all height left after the artwork through weight(1f). It repeats
        // the tint and scrim so its background matches the bottom of the artwork, and it is padded
        // by the navigation bar height at the bottom.
        SongDetails(
            component,
            song,
            Modifier
                .weight(1f)
                .background(backgroundTint)
                .background(scrimColor)
                .padding(start = 12.dp, end = 12.dp, bottom = navigationBarHeight()),
            sliderHeight,
            sliderWidth,
            iconSize,
            positionState,
            textHeight,
            durationState,
            backgroundColor,
            onClick
        )
    }
}

/**
 * Title, artist and actions row, an optional extra panel when enough height is left,
 * the progress bar and the playback controls.
 */
@Composable
fun SongDetails(
    component: PlayerComponent,
    song: SongDetail,
    modifier: Modifier,
    sliderHeight: Color,
    sliderWidth: Color,
    iconSize: Color,
    positionState: MutableValue<Int>,
    textHeight: Color,
    durationState: MutableValue<Int>,
    backgroundColor: Color,
    onClick: () -> Unit
) {
    // These hold pixel heights reported after layout. All start at 0, so the first composition
    // never shows the lyrics panel; the measured values arrive through state writes that trigger a
    // recomposition.
    var progressHeight by remember { mutableStateOf(0) }
    var rowHeight by remember { mutableStateOf(0) }
    var artistHeight by remember { mutableStateOf(0) }
    var controlsHeight by remember { mutableStateOf(0) }
    var totalHeight by remember { mutableStateOf(0) }
    val extraHeight by remember { mutableStateOf(0) }
    // totalHeight is the full height of this column, including the space given by the caller's
    // weight.
    Column(modifier = modifier.onGloballyPositioned { totalHeight = it.size.height }) {
        val topInset = 0.dp
        val rowTopPadding = 26.dp
        Row(
            modifier = Modifier
                .padding(start = 16.dp, top = rowTopPadding, end = 16.dp)
                .onGloballyPositioned { rowHeight = it.size.height },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                // Int.MAX_VALUE lets the title wrap onto as many lines as it needs.
                val titleMaxLines = if (AppSettings.songTitleShowSingleLine) 1 else Int.MAX_VALUE
                Text(
                    text = song.song.title,
                    modifier = Modifier.wrapContentWidth(),
                    color = sliderWidth,
                    fontSize = MaterialTheme.typography.titleMedium.fontSize * 1.15f,
                    fontWeight = FontWeight.ExtraLight,
                    textAlign = TextAlign.Justify,
                    maxLines = titleMaxLines
                )
                Text(
                    text = song.artistNames,
                    modifier = Modifier
                        .onGloballyPositioned { artistHeight = it.size.height }
                        .debouncedClick {
                            // The Action passed in closes the player through the root component;
                            // when it runs is decided by performArtistAction.
                            component.performArtistAction(object : Action {
                                override fun perform() {
                                    component.root.closePlayer()
                                }
                            })
                        },
                    color = iconSize,
                    fontWeight = FontWeight.W900,
                    textAlign = TextAlign.Justify,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
            // The icon switches between filled and outline drawables as the favorite value
            // changes; a click calls toggleFavorite.
            val isFavorite by component.favorite.subscribeAsState()
            Icon(
                painter = painterResource(
                    if (isFavorite) Res.drawable.ic_favorite_filled else Res.drawable.ic_favorite_outline
                ),
                contentDescription = "",
                modifier = Modifier
                    .debouncedClick { component.toggleFavorite() }
                    .padding(horizontal = 16.dp)
                    .size(26.dp),
                tint = sliderWidth
            )
            Box {
                // The expanded flag lives in this Box. The icon toggles it, and PlayerMenu
                // receives a callback that sets it back to false.
                val menuExpanded = remember { mutableStateOf(false) }
                Icon(
                    painter = painterResource(Res.drawable.ic_more),
                    contentDescription = "",
                    modifier = Modifier
                        .debouncedClick { menuExpanded.value = !menuExpanded.value }
                        .size(26.dp),
                    tint = sliderWidth
                )
                PlayerMenu(menuExpanded, { menuExpanded.value = false }, component, GlobalScope)
            }
        }
        // The row's measured height is taken after its padding, so its top padding is counted here
        // separately.
        val rowBlockHeight = topInset + rowTopPadding
        val controlsTopPadding = 12.dp
        val controlsBottomPadding = 26.dp
        val panelTopPadding = 16.dp
        val panelBottomPadding = 12.dp
        // Skipping this block until the progress bar has a measured height avoids computing free
        // space from zeros on the first pass.
        if (progressHeight > 0) {
            // With the values here this comes to 0 + 26 + 16 + 12 + 12 + 26 = 92dp, turned into
            // pixels by dpToPx.
            val reservedSpace = rowBlockHeight + panelTopPadding + panelBottomPadding + controlsTopPadding + controlsBottomPadding
            // For example, with totalHeight 1000, row 150, artist 50, controls 200, progress 60
            // and 92dp at density 2 (184px), freeSpace is 356px. That exceeds 14sp × 2 × 1.3 =
            // 36.4px, so the panel is shown.
            val freeSpace = totalHeight - rowHeight - artistHeight - controlsHeight - progressHeight -
                dpToPx(reservedSpace) - extraHeight
            // The extra panel is shown only when the leftover height fits more than 1.3 lines of body text.
            if (freeSpace > spToPx(MaterialTheme.typography.bodyMedium.fontSize) * 1.3f) {
                // weight(1f) lets the panel fill the remaining column height, which pushes the
                // progress bar and buttons to the bottom.
                Box(
                    modifier = Modifier
                        .padding(start = 8.dp, top = panelTopPadding, end = 8.dp, bottom = panelBottomPadding)
                        .weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    val panelHeightPx = lyricsMaxHeightPx()
                    // Height is capped at lyricsMaxHeightPx, converted to dp, so the panel never
                    // grows beyond that limit even when more space is free.
                    PlayerLyrics(
                        component,
                        Modifier.heightIn(0.dp, pxToDp(panelHeightPx)),
                        false,
                        false,
                        positionState,
                        textHeight,
                        onClick
                    )
                }
            }
        }
        // Its reported height feeds progressHeight, which both enables the panel check and is
        // subtracted from the free space.
        PlayerProgress(
            component,
            Modifier.onGloballyPositioned { progressHeight = it.size.height },
            iconSize,
            durationState,
            strokeWidth = 1.dp
        )
        // onGloballyPositioned comes after the padding, so controlsHeight excludes the 12dp and
        // 26dp. Those paddings are added through reservedSpace instead.
        PlaybackButtons(
            component,
            Modifier,
            true,
            Modifier
                .padding(top = controlsTopPadding, bottom = controlsBottomPadding)
                .onGloballyPositioned { controlsHeight = it.size.height },
            sliderHeight
        )
    }
}
