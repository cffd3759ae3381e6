/*
 * Starts playback of the favorites songs and then shows the player. A play value of 0 plays in
 * order, and any other value shuffles.
 */
package com.norvitix.puremusic.media.compose.feature.favorite

import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.model.SongDetail as Song
import kotlinx.coroutines.CoroutineScope

internal class FavoritePlayCoroutineSuspend(
  private val play: Int,
  private val songs: List<Song>,
  private val component: FavoriteScreenComponent,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    if (play == 0) {
      // With the setting on, playback goes through playByPlaylistId; with it off, it starts from
      // index 0.
      if (AppSettings.restorePlayTrackInPlaylist) {
        PlaybackController.playByPlaylistId(songs, true, -1000L)
      } else {
        PlaybackController.playAt(songs, 0, true)
      }
    } else {
      PlaybackController.shuffleAndPlay(songs, true)
    }
    // Runs after every branch, so the player is shown whichever mode was used.
    component.rootComponent.showPlayer()
  }
}
