/*
 * Draws folders as rows. One part is a reusable row with the folder's name, a second line and an
 * optional trailing slot. The other is the folder settings page, which lists the component's
 * folders through that row. For each folder the page builds the second line from the song count
 * and the path, and dims hidden folders. The row's click and the trailing icon's click go to two
 * different component calls.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveEngine2
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.compose.common.iconClickable
import com.norvitix.puremusic.media.compose.common.pageBackground
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.widget.TitleBar
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.folders_title
import com.norvitix.puremusic.resources.strings.roundSync24
import com.norvitix.puremusic.resources.strings.songs
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/** A folder's shown name: the name the user gave it, else its title. */
private fun folderName(folder: Folder): String = folder.noteName.ifEmpty { folder.title }

/**
 * One folder (a music source) as a row: its name over its paths (or its description); the click
 * goes to [onClick]. [subtitle] replaces the second line, [trailing] ends the row.
 */
@Composable
fun FolderItemView(
    folder: Folder,
    root: RootComponent?,
    subtitle: String? = null,
    trailing: @Composable () -> Unit = {},
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().clickableItem(onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the text column take whatever room the trailing content leaves, so the
        // trailing slot keeps its own width at the end of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(folderName(folder), fontWeight = FontWeight.Medium, style = MaterialTheme.typography.titleMedium)
            // A null subtitle falls back to the path text, and an empty path falls back to the
            // description. An empty subtitle string is kept as given, and the next check then
            // shows no second line.
            val second = subtitle ?: DriveEngine2.toPathText(folder).ifEmpty { folder.desc }
            if (second.isNotEmpty()) {
                Text(second, style = MaterialTheme.typography.bodyMedium)
            }
        }
        // The trailing slot defaults to an empty composable, so the plain row ends with the text
        // column.
        trailing()
    }
}

/**
 * The folder settings page: every folder with its song count (hidden ones last, dimmed); a row's
 * click opens its menu (hide or show, edit, rename, delete, sign in again), the sync icon syncs it.
 */
@Composable
fun FolderItemView(component: FolderSettingsComponent) {
    // The folder list is observed, so the page recomposes whenever the component publishes a new
    // list.
    val folders by component.folders.subscribeAsState()
    val songs = stringResource(Res.string.songs)
    Column(modifier = Modifier.pageBackground().fillMaxSize()) {
        TitleBar(stringResource(Res.string.folders_title), component.route)
        LazyColumn {
            // Keying rows by folder id keeps each row's composition with its folder when the list
            // changes order.
            items(folders, key = { it.folder.id }) { item ->
                val folder = item.folder
                val path = DriveEngine2.toPathText(folder).ifEmpty { folder.desc }
                // Hidden folders are drawn at half opacity but stay clickable.
                Column(modifier = Modifier.alpha(if (folder.hidden) 0.5f else 1f)) {
                    // With a count of 12 and the path /Music, the subtitle is "12", the songs
                    // label, a middle dot and /Music. When the path is empty, the filter drops it
                    // and only the count part is shown.
                    FolderItemView(
                        folder,
                        component.route,
                        subtitle = listOf("${item.count} $songs", path).filter { it.isNotEmpty() }.joinToString(" · "),
                        trailing = {
                            Icon(
                                painterResource(Res.drawable.roundSync24),
                                contentDescription = null,
                                modifier = Modifier.size(36.dp).iconClickable {
                                    // The sync icon calls showFolderOptions with the route and the
                                    // folder. This is separate from the row's own click, which
                                    // goes to showFolderMenu.
                                    FolderSettingsComponent.showFolderOptions(component.route, folder)
                                }.padding(6.dp),
                            )
                        },
                    ) { component.showFolderMenu(item) }
                }
            }
        }
    }
}
