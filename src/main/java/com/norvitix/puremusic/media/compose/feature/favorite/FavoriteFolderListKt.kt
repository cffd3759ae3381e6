/*
 * Shows the favorites page as a titled tab above a lazily scrolled list of folders, with one row
 * per folder. FolderList builds the column and passes the folders, the root component and the open
 * callback to FolderItems. FolderItems emits a FolderItemView for each folder and forwards that
 * folder to onOpen when the row's action lambda runs.
 */
package com.norvitix.puremusic.media.compose.feature.favorite

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.drivescan.ThemeDimens.paddedByDimens
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderItemView
import com.norvitix.puremusic.media.compose.lyrics.LabeledTab
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.favorites
import org.jetbrains.compose.resources.stringResource

@Composable
fun FolderList(rootComponent: RootComponent, folders: List<Folder>, onOpen: (Folder) -> Unit) {
    Column(
        Modifier.paddedByDimens(), verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        LabeledTab(
            stringResource(Res.string.favorites),
            rootComponent,
            FavoriteStaticContentOne.content,
        )

        Box(modifier = Modifier.fillMaxWidth()) {
            // LazyColumn composes only the rows currently visible, so long folder lists are not
            // built all at once.
            LazyColumn {
                FolderItems(folders, rootComponent, onOpen)
            }
        }
    }
}

/**
 * This is an extension on LazyListScope because items() can only be called inside a lazy list's
 * content block.
 */
private fun LazyListScope.FolderItems(
    folders: List<Folder>,
    rootComponent: RootComponent,
    onOpen: (Folder) -> Unit
) {
    // No key is given, so rows are identified by position. An empty list shows no rows, but the
    // tab stays visible.
    items(folders) { folder ->
        FolderItemView(folder, rootComponent) {
            // The folder's favorite songs open inside the favorites page.
            onOpen(folder)
        }
    }
}
