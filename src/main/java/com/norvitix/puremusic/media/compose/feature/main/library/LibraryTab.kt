package com.norvitix.puremusic.media.compose.feature.main.library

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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.feature.main.artist.component.ArtistsComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.util.LifecycleScopes
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.artists
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.jetbrains.compose.resources.stringResource

/** The main screen's artists page: the library's artists (issue 17's component); a tap opens the artist. */
class LibraryTab(val root: RootComponent, context: ComponentContext) : ComponentContext by context {
    val artists = ArtistsComponent(root, context, LifecycleScopes.createScope(context, Dispatchers.Default + SupervisorJob()))
}

object LibraryScreens {
    @Composable
    fun renderMainScreen(component: ComponentContext) {
        val tab = component as LibraryTab
        val state by tab.artists.state().subscribeAsState()
        LaunchedEffect(tab) { tab.artists.onStart() }
        Column(Modifier.fillMaxSize()) {
            Text(stringResource(Res.string.artists), Modifier.padding(16.dp), style = MaterialTheme.typography.titleLarge)
            LazyColumn(Modifier.fillMaxSize()) {
                items(state.artists.filterIsInstance<ArtistWrapper>()) { item ->
                    Text(
                        item.artist.name,
                        Modifier.fillMaxWidth()
                            .clickable { tab.root.openArtist(item.artistId, item.artist.id, item.artist.name) }
                            .padding(start = 16.dp, top = 14.dp, end = 16.dp, bottom = 14.dp),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            }
        }
    }
}
