/*
 * Uses the folder settings component as the folder lists' actions, and draws a counted folder as
 * the plain folder row.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import androidx.compose.runtime.Composable
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.cache.FolderActions

/** The folder lists' actions (open, sync, remove a folder): the folder settings page's. */
typealias FileSelectionActions = FolderSettingsComponent

/** A library folder of a folder list as a row: the folder's row; the click goes to [onClick]. */
@Composable
fun FolderItemView(item: FolderWithCount, root: RootComponent, component: FolderActions, onClick: () -> Unit) {
    // Only item.folder is passed on, with no subtitle, so the row's second line is the folder's
    // path or description, not its count.
    FolderItemView(item.folder, root, onClick = onClick)
}
