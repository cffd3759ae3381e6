/*
 * Builds the main screen's folder rows. Each row loads its folder's song count in the background
 * and shows it as the subtitle once it is known.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.songs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.stringResource

/** A music folder's row in the main screen's folder lists: its name over its song count. */
@Composable
fun FolderItem(folder: Folder, root: RootComponent, onClick: () -> Unit) {
    // The count starts as null and is loaded on the IO dispatcher. Keying on folder.id restarts
    // the load when the row is reused for another folder.
    val count by produceState<Int?>(null, folder.id) {
        value = withContext(Dispatchers.IO) { MusicRepository.getInstance().getSongCount(folder.id) }
    }
    val songs = stringResource(Res.string.songs)
    // Until the count arrives the subtitle is null, so the row shows the folder's path or
    // description instead.
    FolderItemView(folder, root, subtitle = count?.let { "$it $songs" }, onClick = onClick)
}

/**
 * The header item is the same row as FolderItem, with openFolder as its click.
 */
@Composable
fun FolderHeaderItem(folder: Folder, root: RootComponent, openFolder: () -> Unit) = FolderItem(folder, root, openFolder)
