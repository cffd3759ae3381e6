package com.norvitix.puremusic.media.compose.feature.main.library

import androidx.compose.runtime.Composable
import com.arkivanov.decompose.ComponentContext
import com.norvitix.puremusic.media.compose.feature.main.genre.GenreListScreen
import com.norvitix.puremusic.media.compose.feature.main.genre.RemoteGenreStore
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.util.LifecycleScopes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The main screen's library page: the library's genres (a tap opens the genre's songs). */
class LibraryTab(val root: RootComponent, context: ComponentContext) : ComponentContext by context {
    val genres = RemoteGenreStore(LifecycleScopes.createScope(context, Dispatchers.Default + SupervisorJob()))
}

object LibraryScreens {
    @Composable
    fun renderMainScreen(component: ComponentContext) {
        val tab = component as LibraryTab
        GenreListScreen(tab.genres, tab.root)
    }
}
