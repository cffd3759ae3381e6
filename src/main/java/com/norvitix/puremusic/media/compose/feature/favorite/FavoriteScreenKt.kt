/*
 * Draws the favorites screen as a padded, full-size column with a tab header above the song list.
 * The list scroll state and coroutine scope are shared by the tab click handler and DrawSongList.
 * A click jumps between the list top and the playing song.
 */
package com.norvitix.puremusic.media.compose.feature.favorite

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.media.compose.drivescan.ThemeDimens.paddedByDimens
import com.norvitix.puremusic.media.compose.feature.library.DrawSongList
import com.norvitix.puremusic.media.compose.lyrics.IconTab as TabItems
import com.norvitix.puremusic.media.playback.PlaybackController
import kotlinx.coroutines.launch

@Composable
fun FavoriteScreen(component: FavoriteScreenComponent) {
  Column(modifier=Modifier.paddedByDimens().fillMaxSize()) {
    val scrollState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val componentTabItems = component.rootComponent
    TabItems("", componentTabItems, FavoriteStaticContentOne.content, 8.dp) {
      // At the top of the list: jump to the playing song, otherwise go back to the top
      if (!PlaybackController.queue.isEmpty() && scrollState.layoutInfo.visibleItemsInfo.first().index == 0) {
        val selectedIndex = component.playingIndex
        // A negative playingIndex does nothing, so the list stays at the top.
        if (selectedIndex >= 0) {
          coroutineScope.launch {
            scrollState.scrollToItem(selectedIndex + 1, 0)
          }
        }
      } else {
        coroutineScope.launch {
          scrollState.scrollToItem(0, 0)
        }
      }
    }
    DrawSongList(component, component.songList, component.rootComponent, scrollState)
  }
}
