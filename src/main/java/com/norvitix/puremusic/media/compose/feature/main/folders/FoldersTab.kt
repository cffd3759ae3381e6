package com.norvitix.puremusic.media.compose.feature.main.folders

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderSettingsComponent
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.util.LifecycleScopes
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.folders
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.stringResource

/** The main screen's folders page: the music folders not hidden; a tap opens the folder as the folder settings do. */
class FoldersTab(val root: RootComponent, context: ComponentContext) : ComponentContext by context {
    val folders = MutableValue<List<Folder>>(emptyList())

    init {
        LifecycleScopes.createScope(this, Dispatchers.Default + SupervisorJob()).launch {
            val list = DriveHolder.drive.getFolders().filter { !it.isHide }
            withContext(Dispatchers.Main) { folders.value = list }
        }
    }
}

object FolderListScreen {
    @Composable
    fun Screen(component: ComponentContext) {
        val tab = component as FoldersTab
        val folders by tab.folders.subscribeAsState()
        Column(Modifier.fillMaxSize()) {
            Text(stringResource(Res.string.folders), Modifier.padding(16.dp), style = MaterialTheme.typography.titleLarge)
            LazyColumn(Modifier.fillMaxSize()) {
                items(folders) { folder ->
                    Text(
                        folder.noteName.ifEmpty { folder.title },
                        Modifier.fillMaxWidth()
                            .clickable { FolderSettingsComponent.openFolder(tab.root, folder) }
                            .padding(start = 16.dp, top = 14.dp, end = 16.dp, bottom = 14.dp),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            }
        }
    }
}
