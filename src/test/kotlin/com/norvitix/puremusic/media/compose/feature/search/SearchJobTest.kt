/*
 * Runs search as the root opens it, against a fixture folder of two songs, first through the view
 * model and then on the rendered screen. A root is built on the main dispatcher, and its
 * openSearch pushes the search child, whose payload is the view model under test. The local search
 * helper starts a search on the main dispatcher and polls the loading flag and the results, so
 * each call returns a settled result list. The same view model keeps its keyword history both in
 * memory and in its settings under search_history, which the later steps read back.
 */
package com.norvitix.puremusic.media.compose.feature.search

import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.feature.main.LocalLibraryFixture
import com.norvitix.puremusic.media.compose.feature.main.folders.artists.ArtistListItem
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.model.ShowAlbum
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import com.norvitix.puremusic.media.compose.theme.AppTheme
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.text.input.TextFieldValue
import kotlin.test.assertEquals
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
/** Search as the root opens it: grouped matches, the filter chips, the history. */
class SearchJobTest {

    @Test
    fun `a keyword finds songs, albums, artists and folders, a chip narrows it, the history keeps it`() = runBlocking {
        // The first song carries the keyword in its title and in both other tags; the second
        // carries it nowhere.
        val (folder, dir) = LocalLibraryFixture.addFolder(
            7301, listOf(Triple("Quokka Dawn", "Quokka", "Quokka"), Triple("Harbour Lights", "Tom Vale", "Quay"))
        )
        try {
            // Components are built on the main dispatcher, and only the view model leaves this
            // block.
            val vm = withContext(Dispatchers.Main) {
                val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
                val root = DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry().apply { resume() }), "test")
                // The top bar's search opens it without a keyword.
                root.openSearch()
                (root.stack.value.active.instance as DefaultRootComponent.RootChild.SearchChild).payload
            }
            // Returns the results once the search has settled; the wait throws
            // TimeoutCancellationException after 10 s.
            suspend fun search(keyword: String, filter: SearchFilter): List<Any> {
                withContext(Dispatchers.Main) { vm.search(keyword, filter) }
                // The page's own start-up search (an empty keyword) may end after this one began and
                // clear the loading flag early: a keyword's search is done once its results are in.
                withTimeout(10_000) { while (vm.loading.value || (keyword.isNotEmpty() && vm.results.value.isEmpty())) delay(20) }
                return vm.results.value
            }
            // An empty keyword searches nothing: the screen shows the history.
            assertEquals(emptyList(), search("", SearchFilter.NO_FILTER))

            // A keyword search returns one flat list: a header String for each group, followed by
            // that group's items.
            val all = search("Quokka", SearchFilter.NO_FILTER)
            // Each group holds exactly the first song's match; the second song matches no tag.
            assertEquals(listOf("Quokka Dawn"), all.filterIsInstance<SongDetail>().map { it.song.title })
            assertEquals(listOf("Quokka"), all.filterIsInstance<ShowAlbum>().map { it.album.albumName })
            assertEquals(listOf("Quokka"), all.filterIsInstance<ArtistListItem>().map { it.artist.artist.name })
            assertEquals(listOf("Quokka"), all.filterIsInstance<FolderInfo>().map { it.name })
            // Each group starts with its header text.
            assertTrue(all.first() is String)

            // With the songs chip only one group is left: its header at index 0 and the one song
            // at index 1, so the size is 2.
            val songsOnly = search("Quokka", SearchFilter.SONGS)
            assertEquals(2, songsOnly.size)
            assertEquals("Quokka Dawn", (songsOnly[1] as SongDetail).song.title)

            // Every settled keyword search is recorded in the history.
            search("Harbour", SearchFilter.NO_FILTER)
            // Newest keyword first; a repeated keyword moves to the front.
            assertEquals(listOf("Harbour", "Quokka"), vm.history.value.take(2))
            search("Quokka", SearchFilter.NO_FILTER)
            assertEquals(listOf("Quokka", "Harbour"), vm.history.value.take(2))
            // The history is also stored as one comma-joined string in settings, and its first two
            // entries follow the in-memory order.
            assertEquals("Quokka,Harbour", vm.settings.getStringOrNull("search_history")!!.split(",").take(2).joinToString(","))

            // On the screen: an empty keyword shows the history; a keyword tapped there searches it.
            withContext(Dispatchers.Main) { vm.query.value = TextFieldValue(""); vm.search("", SearchFilter.NO_FILTER) }
            // The Compose test runs inside the coroutine, and the view model still holds the
            // history from the steps above.
            runComposeUiTest {
                setContent { AppTheme(isDynamic = false, isDark = false) { SearchScreen(vm) } }
                // Tapping a history keyword fills the query and searches it.
                onNodeWithText("Harbour").performClick()
                // The search is asynchronous, so the test waits until the matching song's row
                // appears.
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Harbour Lights").fetchSemanticsNodes().isNotEmpty() }
                assertEquals("Harbour", vm.query.value.text)
            }
        } finally {
            LocalLibraryFixture.remove(folder, dir)
        }
    }
}
