package com.norvitix.puremusic.media.compose.feature.main.drawer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import com.norvitix.metadata.core.util.HttpException
import com.norvitix.puremusic.BuildFlags
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.tag_updated
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.player.MediaPlayManager
import com.norvitix.puremusic.media.player.SongHistory
import com.norvitix.puremusic.media.data.AlbumStore
import com.norvitix.puremusic.media.store.MediaStores
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.ToastUtils
import com.norvitix.puremusic.util.LogUtils
import com.norvitix.puremusic.util.SongInfoUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.nio.charset.Charset

@Composable
fun MenuIconButton(
    painter: Painter,
    onItemClick: () -> Unit,
    root: RootComponent,
    scope: CoroutineScope,
    enabled: Boolean,
    item: DrawerMenuItem? = null
) {
    Box {
        val expanded = remember { mutableStateOf(false) }
        Icon(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.clickableItem { expanded.value = true }.padding(8.dp),
            tint = MaterialTheme.typography.bodyLarge.color
        )
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = {
                expanded.value = false
            },
            modifier = Modifier.background(MaterialTheme.colorScheme.surface)
        ) {
            // The expanded state is passed down so a chosen item can close the menu.
            MenuItems(enabled, onItemClick, item, scope, root, expanded)
        }
    }
}

/**
 * Reloads a song's tags using the given charset and reports the outcome with a toast. Work starts
 * on Dispatchers.Default in the caller's scope.
 */
private fun refreshSongTag(
    song: Song,
    charset: Charset,
    scope: CoroutineScope
) {
    scope.launch(Dispatchers.Default) {
        val media = DriveFactoryRegistry.getFactory(song.sourceType)
        val flag = media.getReadMetadataFlag(song)
        // A flag of zero or below means no metadata read is needed, so the else branch only
        // reports the tag as updated.
        if (flag > 0) {
            // Without a running MediaPlayManager there is no coordinator to resolve the song url,
            // so the refresh stops silently.
            val mediaPlayManager = MediaPlayManager.getInstance() ?: return@launch
            val result = MediaPlayManager.getSongUrlInfo(song, mediaPlayManager.getCoordinator())
            if (result.isFailure){
                return@launch
            }
            // Safe to unwrap: the failure case returned just above, so the result holds the url
            // and header pair.
            val (songUrl, header) = result.getOrNull()!!
            val loadResult = mediaPlayManager.loadLyricsWithCharset(songUrl, header, charset)
            if (loadResult.isFailure) {
                val error = loadResult.exceptionOrNull()
                ToastUtils.showInRoot("error:" + error?.message)
                // IOException skips the history save and the 403 check; every other failure still
                // records the song in history.
                if (error !is IOException) {
                    SongHistory.saveHistory(song)
                    // A 403 is handed to playSongWithCode with that code instead of only being
                    // shown as a toast.
                    if (error is HttpException && error.code == 403) {
                        MediaPlayManager.getInstance()?.playSongWithCode(song, 403)
                    }
                }
                LogUtils.log("refreshSongTag error " + error?.message, "refreshSongTag", isError = true)
                return@launch
            }
            val metadata = loadResult.getOrNull()
            if (!BuildFlags.isEnabled()) {
                LogUtils.debug("refreshSongTag", "refreshSongTag $metadata.")
            }
            if (metadata != null) {
                val songInfo = SongInfoUtils.buildSongInfo(song)
                // Runs in GlobalScope so preparing the source is not cancelled when the caller's
                // scope ends.
                MediaPlayManager.prepareSongSource(
                    metadata.nativeMediaMetadata,
                    songInfo,
                    song.duration,
                    GlobalScope,
                    MediaStores.getInstance() as AlbumStore
                )
                ToastUtils.showInRoot(Res.string.tag_updated.resolveString())
                SongHistory.saveHistory(song)
            } else {
                // A successful load with no metadata still records the song in history.
                ToastUtils.showInRoot("not tag")
                SongHistory.saveHistory(song)
            }
        } else {
            // This toast is switched to the main thread, while the other toasts here are shown
            // from Dispatchers.Default.
            withContext(Dispatchers.Main) {
                ToastUtils.showInRoot(Res.string.tag_updated.resolveString())
            }
        }
    }
}
