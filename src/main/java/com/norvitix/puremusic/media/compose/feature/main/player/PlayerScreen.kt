/*
 * Lays out the full-screen player: song title, a tappable artist name, cover art with a loading
 * spinner over it, then a progress area and a bottom bar. Song and loading state come from
 * PlayerComponent's observable values, while position, scrubbing state, colours and cover
 * transform are passed in by the caller. PlayerProgress measures its slider, its controls and
 * itself after layout, and uses those heights to decide whether a lyrics panel fits in the space
 * left over.
 */
package com.norvitix.puremusic.media.compose.feature.main.player

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.lyrics.MediaArtwork
import com.norvitix.puremusic.media.compose.common.Placeholders as AppImages
import com.norvitix.puremusic.media.compose.util.NavigationCallback
import com.norvitix.puremusic.media.compose.common.dpToPx
import com.norvitix.puremusic.media.compose.common.noRippleClickable
import com.norvitix.puremusic.media.compose.common.pxToDp
import com.norvitix.puremusic.media.compose.common.spToPx
import com.norvitix.puremusic.media.compose.common.statusBarHeight
import com.norvitix.puremusic.media.settings2.AppSettings

@Composable
fun PlayerContentUpdate(
  component: RootComponent,
  playerComponent: PlayerComponent,
  controlsColor: Color,
  titleColor: Color,
  subtitleColor: Color,
  positionValue: MutableValue<Long>,
  lyricsColor: Color,
  isScrubbing: MutableValue<Boolean>,
  coverScale: Float,
  coverAlpha: Float,
  onLyricsClick: () -> Unit
) {
  // Subscribing makes this composable recompose whenever the player's current song changes.
  val currentSong by playerComponent.currentSong.subscribeAsState()

  Column(modifier = Modifier.fillMaxSize()) {
    // When the setting is off, the title may wrap onto as many lines as it needs.
    val maxLines = if (AppSettings.singleLineTitle) 1 else Int.MAX_VALUE
    Text(
      text = currentSong.song.title,
      modifier = Modifier
        .padding(top = statusBarHeight())
        .padding(start = 28.5.dp, top = 24.dp, end = 28.5.dp),
      color = titleColor,
      fontSize = MaterialTheme.typography.titleLarge.fontSize * 1.15f,
      fontWeight = FontWeight.Bold,
      maxLines = maxLines
    )
    Text(
      text = currentSong.artistName,
      modifier = Modifier
        .padding(start = 28.5.dp, end = 28.5.dp)
        .noRippleClickable {
          playerComponent.openArtist(
            object : NavigationCallback {
              override fun onNavigate() {
                // The callback's onNavigate closes the player through the root component, so an
                // artist screen opened from here is not left underneath it.
                playerComponent.rootComponent.closePlayer()
              }
            }
          )
        },
      color = subtitleColor,
      maxLines = 1,
      style = MaterialTheme.typography.bodySmall
    )

    // The placeholder is also passed to MediaArtwork, as the cover to use while the artwork is
    // missing.
    val placeholder = AppImages.defaultCover()
    Box(
      modifier = Modifier.fillMaxWidth(),
      contentAlignment = Alignment.Center
    ) {
      // onSuccess hands the loaded image to the player together with the song captured in this
      // composition, which pairs the image with the song it was requested for.
      MediaArtwork(
        currentSong,
        null,
        Modifier
          .padding(start = 28.5.dp, top = 18.dp, end = 28.5.dp)
          .coverTransform(coverScale, coverAlpha),
        placeholder = placeholder,
        onSuccess = { state ->
          playerComponent.onCoverLoaded(state.result.image, currentSong)
        },
        onError = {
          playerComponent.onCoverLoadFailed()
        }
      )

      // This is observed inside the Box so that the spinner is drawn centred on top of the cover
      // and not in the column flow.
      val isBuffering =
        playerComponent.isLoading.subscribeAsState()
      if (isBuffering.value) {
        CircularProgressIndicator(
          modifier = Modifier
            .width(36.dp)
            .height(36.dp)
            .align(Alignment.Center)
        )
      }
    }
    // weight(1f) gives the progress area all the height that the title, artist, cover and bottom
    // bar leave, and PlayerProgress treats that height as its budget.
    PlayerProgress(
      playerComponent = playerComponent,
      modifier = Modifier
        .weight(1f)
        .padding(start = 12.dp, end = 12.dp),
      controlsColor = controlsColor,
      progressColor = subtitleColor,
      positionValue = positionValue,
      lyricsColor = lyricsColor,
      isScrubbing = isScrubbing,
      onLyricsClick = onLyricsClick
    )
    // The bottom bar receives the same lyrics callback as the inline lyrics panel.
    PlayerBottomBar(playerComponent, controlsColor, onLyricsClick)
  }
}

@Composable
private fun PlayerProgress(
  playerComponent: PlayerComponent,
  modifier: Modifier,
  controlsColor: Color,
  progressColor: Color,
  positionValue: MutableValue<Long>,
  lyricsColor: Color,
  isScrubbing: MutableValue<Boolean>,
  onLyricsClick: () -> Unit
) {
  // Each height is in pixels and starts at 0. onSizeChanged fills it after layout, and each write
  // triggers another composition that can use the new size.
  val progressHeight = remember { mutableStateOf(0) }
  val controlsHeight = remember { mutableStateOf(0) }
  val columnHeight = remember { mutableStateOf(0) }
  Column(
    modifier = modifier.onSizeChanged { columnHeight.value = it.height },
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    val baseSpacing = 0.dp
    val controlsTopPadding = 14.dp
    val controlsBottomPadding = 14.dp
    val lyricsTopPadding = 24.dp
    val lyricsBottomPadding = 12.dp
    // On the first pass the slider has not been measured yet, so no lyrics are composed; they can
    // appear only on a later recomposition.
    if (progressHeight.value > 0) {
      val reservedHeight =
        baseSpacing + controlsBottomPadding + controlsTopPadding + lyricsTopPadding + lyricsBottomPadding
      // The Box paddings and the controls' paddings are subtracted here because neither is
      // included in the measured heights. For example, a 900px column with a 40px slider, 200px
      // controls and 64dp at 2x density (128px) leaves 532px.
      val availableHeight = columnHeight.value - progressHeight.value -
        controlsHeight.value - dpToPx(reservedHeight)
      // Lyrics are only shown when the space left over fits more than one line of text
      if (availableHeight > spToPx(MaterialTheme.typography.bodySmall.fontSize) * 1.3f) {
        Box(
          modifier = Modifier
            .padding(start = 8.dp, top = lyricsTopPadding, end = 8.dp, bottom = lyricsBottomPadding)
            .weight(1f),
          contentAlignment = Alignment.Center
        ) {
          // heightIn lets the panel shrink to nothing but caps it at lyricsMaxHeight() pixels,
          // converted to dp.
          val maxHeight = lyricsMaxHeight()
          PlayerLyrics(
            playerComponent,
            Modifier.heightIn(min = 0.dp, max = pxToDp(maxHeight)),
            false,
            false,
            positionValue,
            lyricsColor,
            onLyricsClick
          )
        }
      }
    }
    // Reporting this height is what later allows the lyrics check above to pass.
    ProgressSlider(
      playerComponent,
      Modifier.onSizeChanged { progressHeight.value = it.height },
      progressColor,
      isScrubbing,
      trackHeight = 4.dp
    )
    // onSizeChanged sits inside the padding, so controlsHeight excludes the 14dp above and below;
    // that is why those paddings are added to reservedHeight.
    PlayerControls(
      playerComponent,
      Modifier,
      true,
      Modifier
        .padding(top = controlsTopPadding, bottom = controlsBottomPadding)
        .onSizeChanged { controlsHeight.value = it.height },
      controlsColor
    )
  }
}
