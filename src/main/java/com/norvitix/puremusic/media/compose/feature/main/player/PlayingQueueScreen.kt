/*
 * Shows the playing queue as a reorderable list, either as a full screen or inside a modal bottom
 * sheet. Both entry points remember a PlayQueueViewModel, register it on EventBus for the
 * meta-changed and queue-changed events while they are in composition, and render it through
 * PlayQueueContent. PlayQueueContent reads the queue and current index from the view model, and
 * drags report moves back to the view model by list index. QueueItemRow draws one song with an
 * optional drag handle and a remove button.
 */
package com.norvitix.puremusic.media.compose.feature.main.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.MutableState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.clear
import com.norvitix.puremusic.resources.strings.close
import com.norvitix.puremusic.resources.strings.roundDragHandle24 as ic_drag_handle
import com.norvitix.puremusic.resources.strings.roundRemove24 as ic_remove
import com.norvitix.puremusic.media.compose.common.AppShapes
import com.norvitix.puremusic.media.compose.common.Placeholders as DefaultImages
import com.norvitix.puremusic.media.compose.drivescan.Dimens
import com.norvitix.puremusic.media.compose.common.iconClickable
import com.norvitix.puremusic.media.compose.common.clickableItem as rowClickable
import com.norvitix.puremusic.media.compose.common.navigationBarHeight as screenBottomPadding
import com.norvitix.puremusic.media.compose.common.screenEndPadding
import com.norvitix.puremusic.media.compose.common.screenStartPadding
import com.norvitix.puremusic.media.compose.common.statusBarHeight as screenTopPadding
import com.norvitix.puremusic.media.compose.lyrics.PanelContent as AppFloatingButton
import com.norvitix.puremusic.media.compose.lyrics.SongArtwork
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.analytics.AnalyticsTracker
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.model.SongDetail
import org.jetbrains.compose.resources.painterResource
import sh.calvin.reorderable.ReorderableCollectionItemScope
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState

@Composable
fun PlayQueueScreen(
   component: RootComponent,
) {
   // Remembered so that recompositions reuse the same instance, which is also the object
   // registered on EventBus below.
   val uiState = remember { PlayQueueViewModel() }
   PlayQueueContent(
      onClose = { component.navigateTo() },
      uiState = uiState,
      modifier = Modifier,
      header = {},
   )
   // Keep the queue in sync with playback events while the screen is shown
   DisposableEffect(Unit) {
      // DisposableEffect(Unit) runs once when the screen enters composition, so each event name is
      // registered a single time. The paired onDispose unregisters the same instance, so the view
      // model is not held by EventBus after the screen leaves.
      EventBus.register("EVENT_PLAYING_META_CHANGED", uiState)
      EventBus.register("EVENT_PLAY_QUEUE_CHANGED", uiState)
      onDispose {
         EventBus.unregister("EVENT_PLAYING_META_CHANGED", uiState)
         EventBus.unregister("EVENT_PLAY_QUEUE_CHANGED", uiState)
      }
   }
}

/** The playing queue in a bottom sheet (the mini player's queue button); closing it calls [onDismiss], its header's clear [onClear]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlaylistSheet(show: MutableState<Boolean>, onClear: () -> Unit, onDismiss: () -> Unit) {
   // The sheet is shown only while show.value is true; calling onDismiss does not change it.
   // Returning early drops the remembered view model and the effect below from composition. This
   // unregisters the events, and a fresh view model is created the next time the sheet is shown.
   if (!show.value) return
   val uiState = remember { PlayQueueViewModel() }
   ModalBottomSheet(onDismissRequest = onDismiss) {
      // The header clears the whole queue (the root's clearQueue) and closes the sheet.
      val header: @Composable ColumnScope.() -> Unit = {
         Text(
            text = resolveString(Res.string.clear),
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.align(Alignment.End).padding(12.dp).iconClickable { onClear(); onDismiss() },
         )
      }
      // The sheet's own close button uses the same onDismiss as the swipe or scrim dismissal.
      PlayQueueContent(onClose = onDismiss, uiState = uiState, modifier = Modifier, header = header)
   }
   // This uses the same register and unregister pairing as PlayQueueScreen. It is reached only
   // while the sheet is visible, because of the early return above.
   DisposableEffect(Unit) {
      EventBus.register("EVENT_PLAYING_META_CHANGED", uiState)
      EventBus.register("EVENT_PLAY_QUEUE_CHANGED", uiState)
      onDispose {
         EventBus.unregister("EVENT_PLAYING_META_CHANGED", uiState)
         EventBus.unregister("EVENT_PLAY_QUEUE_CHANGED", uiState)
      }
   }
}

@Composable
private fun PlayQueueContent(
   onClose: () -> Unit,
   uiState: PlayQueueViewModel,
   modifier: Modifier,
   header: @Composable ColumnScope.() -> Unit,
) {
   // A Box is used so the floating button can be placed over the bottom-end corner of the list
   // column.
   Box(modifier = Modifier.fillMaxSize()) {
      Column(
         modifier = modifier
            .background(MaterialTheme.colorScheme.background)
            .padding(
               top = screenTopPadding(),
               bottom = screenBottomPadding(),
               start = screenStartPadding(),
               end = screenEndPadding(),
            )
            .fillMaxWidth()
      ) {
         // The header is drawn above the list. PlayQueueScreen passes an empty one, and
         // PlaylistSheet passes the clear action.
         header()
         val viewData by uiState.queue.subscribeAsState()
         // This is kept as a State object rather than unwrapped, so it can be handed to each row
         // and read there.
         val currentIndexState = uiState.currentIndex.subscribeAsState()
         // The current index is only the initial scroll position, read on first composition; later
         // index changes do not scroll the list. For example, index 5 opens the list with song 5
         // at the top.
         val lazyListState = rememberLazyListState(currentIndexState.value)
         // The list holds nothing but the songs, so from.index and to.index are positions in
         // viewData.songs. A drag from 2 to 4 calls move(2, 4).
         val reorderableState = rememberReorderableLazyListState(lazyListState) { from, to ->
            uiState.move(from.index, to.index)
         }
         val placeholder = DefaultImages.songPlaceholder()

         LazyColumn(
            modifier = Modifier.weight(1f),
            state = lazyListState,
         ) {
            // Keys are looked up by position, so viewData.keys must be at least as long as songs
            // and must hold distinct values, as LazyColumn requires. ReorderableItem gets the same
            // key, which ties the drag state to the right row.
            itemsIndexed(viewData.songs, key = { index, _ -> viewData.keys[index] }) { index, song ->
               ReorderableItem(
                  reorderableState,
                  key = viewData.keys[index],
                  content = { isDragging -> QueueRowContent(song, placeholder, index, uiState, currentIndexState)(this, isDragging) },
               )
            }
         }

         Text(
            text = resolveString(Res.string.close),
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier
               .padding(bottom = 12.dp, top = 12.dp)
               .align(Alignment.CenterHorizontally)
               .iconClickable { onClose() },
         )
      }

      // The button's click only logs the screen name to analytics, and its content is empty.
      AppFloatingButton(
         onClick = { AnalyticsTracker.logScreen("playing_queue_page") },
         modifier = Modifier
            .align(Alignment.BottomEnd)
            .padding(end = 16.dp, bottom = 20.dp),
         containerColor = MaterialTheme.colorScheme.primary,
         content = {},
      )
   }
}

/**
 * Renders one queue entry: artwork, title and artist names, with a drag handle when showDragHandle
 * is true. isPlaying colours the title and hides the remove button.
 */
@Composable
fun QueueItemRow(
   song: SongDetail,
   placeholder: Painter,
   isPlaying: Boolean,
   scope: ReorderableCollectionItemScope,
   showDragHandle: Boolean,
   uiState: PlayQueueViewModel,
   onClick: () -> Unit,
) {
   Row(
      modifier = Modifier
         .fillMaxWidth()
         .rowClickable { onClick() }
         .padding(top = 12.dp, bottom = 12.dp),
      verticalAlignment = Alignment.CenterVertically,
   ) {
      if (showDragHandle) {
         // draggableHandle exists only inside ReorderableCollectionItemScope, hence the
         // with(scope). Only this icon starts a drag, not the whole row.
         Icon(
            painter = painterResource(Res.drawable.ic_drag_handle),
            contentDescription = null,
            modifier = with(scope) { Modifier.padding(start = 14.dp).draggableHandle() },
            tint = MaterialTheme.typography.titleMedium.color,
         )
      }
      SongArtwork(
         song,
         song.song.title,
         Modifier
            .padding(start = 14.dp)
            .size(45.dp)
            .clip(AppShapes.cover),
         contentScale = ContentScale.Crop,
         placeholder = placeholder,
      )
      Column(
         modifier = Modifier
            .padding(start = 16.dp, end = 14.dp)
            .weight(1f)
      ) {
         // A single line ellipsised; the playing song is marked by the primary colour alone.
         Text(
            text = song.song.title,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.titleMedium,
            color = if (isPlaying) MaterialTheme.colorScheme.primary else MaterialTheme.typography.titleMedium.color,
            maxLines = 1,
         )
         // Dimens.size2 pads all four sides of the artist line.
         Text(
            text = song.artistNames,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(Dimens.size2),
            maxLines = 1,
         )
      }
      // The playing row has no remove button, so the current song cannot be removed from its own
      // row. Other rows pass their song to uiState.remove.
      if (!isPlaying) {
         Icon(
            painter = painterResource(Res.drawable.ic_remove),
            contentDescription = null,
            modifier = Modifier
               .padding(end = 14.dp)
               .iconClickable { uiState.remove(song) },
            tint = MaterialTheme.typography.titleMedium.color,
         )
      }
   }
}
