/*
 * A paged Compose screen for browsing drive files, driven by a component that exposes a viewData
 * value and a separate loading flag, both observed as Compose state. The title bar shows the
 * current folder name and an action that confirms the selection. Tapping a row hands that file to
 * selectFile. A footer item shows a failure with a retry or an empty notice. Scrolling near the
 * end calls loadMore, but only while the current state is Idle with hasMore set.
 */
package com.norvitix.puremusic.media.compose.feature.drive

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import com.norvitix.puremusic.media.compose.drivescan.Dimens
import com.norvitix.puremusic.media.compose.drivescan.debouncedClickable
import com.norvitix.puremusic.media.compose.common.noRippleClickable
import com.norvitix.puremusic.media.compose.common.pageBackground
import com.norvitix.puremusic.media.compose.lyrics.EmptyView
import com.norvitix.puremusic.media.compose.lyrics.ErrorContent as ErrorView
import com.norvitix.puremusic.media.compose.widget.TitleBar as PlaylistDetailLoader
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.util.FileUtil
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.baselineCloud24 as baseline_cloud_24
import com.norvitix.puremusic.resources.strings.ok
import com.norvitix.puremusic.resources.strings.outlineCloudUpload24 as outline_cloud_upload_24

import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun DriveFilesContent(component: DriveFilesComponent, onBack: (() -> Unit)? = null) {

    val state by component.viewData.subscribeAsState()

    // This one scroll state is passed to the LazyColumn and read by isNearListEnd, so the paging
    // check sees the list's real scroll position.
    val listState = rememberLazyListState()

    Column(Modifier.pageBackground()) {
        // The title falls back to "/" when the component has no initialFile.
        PlaylistDetailLoader(
            component.initialFile?.fileName ?: "/",
            onBack,
            {
                // Picks the folder shown (a drive's root when no folder was given).
                Text(
                    text = stringResource(Res.string.ok),
                    modifier = Modifier.noRippleClickable { component.confirmSelection() },
                    style = MaterialTheme.typography.titleSmall
                )
            }
        )

        Box {
            LazyColumn(Modifier.fillMaxSize(), listState) {
                // The footer item below is always added, so the list has one more item than there
                // are files (20 files give 21 items).
                val list = state.files
                items(list) { file ->
                    FileItem(
                        file = file,
                        onClick = { component.selectFile(file) }
                    )
                }

                // Footer showing the error or empty state of the listing
                item {
                    when (state.loadMoreState) {
                        is UiState.Failure -> {
                            // Retry calls loadMore again, the same call used for paging.
                            ErrorView(
                                (state.loadMoreState as UiState.Failure).throwable,
                                { component.loadMore() },
                                Modifier.fillMaxWidth()
                            )
                        }

                        // This branch compares the state for equality with a newly built
                        // Idle(isEmpty = true), so it matches only a state equal to that value.
                        UiState.Idle(isEmpty = true) -> {
                            EmptyView(Modifier.fillMaxWidth())
                        }

                        else -> {}
                    }
                }
            }

            // Loading is observed apart from viewData, and the spinner is drawn after the list
            // inside the Box so it sits centred on top of it.
            val isLoading by component.loading.subscribeAsState()
            if (isLoading) {
                CircularProgressIndicator(
                    Modifier.width(24.dp).height(24.dp).align(Alignment.Center)
                )
            }

            // derivedStateOf changes only when the boolean flips, not on every scroll frame, and
            // remember keeps one state object so the LaunchedEffect key stays stable and the
            // effect is not restarted.
            val shouldLoadMore = remember { derivedStateOf { isNearListEnd(listState) } }
            LaunchedEffect(shouldLoadMore) {
                // snapshotFlow emits only when the value changes, so staying at the bottom
                // triggers at most one request until a new page moves the end away and the value
                // turns true again.
                snapshotFlow { shouldLoadMore.value }.collect { reachedEnd ->
                    if (reachedEnd && (state.loadMoreState as? UiState.Idle)?.hasMore == true) {
                        component.loadMore()
                    }
                }
            }
        }
    }
}

@Composable
private fun FileItem(
    file: SimpleDriveFile,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .debouncedClickable { onClick() }
            .padding(top = 12.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Directories and files get different icons. Both are tinted with the body text colour.
        val icon = if (file.isDirectory) {
            painterResource(Res.drawable.baseline_cloud_24)
        } else {
            painterResource(Res.drawable.outline_cloud_upload_24)
        }
        Icon(
            painter = icon, contentDescription = null,
            modifier = Modifier.padding(start = 14.dp).size(45.dp),
            tint = MaterialTheme.typography.bodyMedium.color
        )
        Column(
            modifier = Modifier.padding(start = 16.dp, end = 14.dp).weight(1f)
        ) {
            Text(
                text = file.fileName,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium
            )
            // Directories get an empty string, but the second Text is still laid out, so their
            // rows keep the same height as file rows.
            val size =
                if (file.isDirectory) "" else "${FileUtil.bytesToMegabytes(file.fileLength)}MB"
            Text(
                text = size, modifier = Modifier.padding(top = Dimens.size2),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

// True once the last visible item is within two items of the end of the list.
private fun isNearListEnd(listState: LazyListState): Boolean {
    // Before anything is measured there are no visible items, so this returns false and no load is
    // requested.
    val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull() ?: return false
    // Example: with 20 files plus the footer, totalItemsCount is 21, so the result becomes true
    // once index 19 (the 20th file) is the last one visible.
    return lastVisibleItem.index >= listState.layoutInfo.totalItemsCount - 2
}
