/*
 * Checks the tag editor end to end on the full root UI. A fixture song's detail is opened through
 * openSongDetail, its text fields are replaced and saved, and the result is read both from the
 * file's tags and from the library rows. A second save changes only the album. That must give the
 * song a new album that keeps the new artist, and each save must post its own tag_updated toast. A
 * song from a drive source opens no page and posts a not-supported toast instead.
 */
package com.norvitix.puremusic.media.compose.feature.tag

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest
import com.arkivanov.essenty.backhandler.BackDispatcher
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.RootScreenContent
import com.norvitix.puremusic.createRoot
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.feature.main.LocalLibraryFixture
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot
import com.norvitix.puremusic.media.compose.theme.AppTheme
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.MetadataReader2
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.save
import com.norvitix.puremusic.resources.strings.tag_updated
import com.norvitix.puremusic.util.SongInfoBuilder
import kotlinx.coroutines.runBlocking
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue

/** The tag editor page, opened from the song menu's entry (the root's openSongDetail). */
@OptIn(ExperimentalTestApi::class)
class TagEditorTest {

    init {
        // Touching SettingTestRoot sets up its home and databases before the repository below is
        // fetched.
        SettingTestRoot
    }

    /**
     * Runs the block on the Swing event thread and blocks until it has run.
     */
    private fun onUi(block: () -> Unit) = SwingUtilities.invokeAndWait(block)

    private val repo = MusicRepository.getInstance()

    @Test
    fun savedTagsAreWrittenIntoTheFileAndTheSongsLibraryRow() = runComposeUiTest {
        // Folder 7801 with one song whose genre is Folk. Each value appears once on the page, so
        // fields can be found by their text.
        val (folder, dir) = LocalLibraryFixture.addFolder(7801, listOf(Triple("Reed", "Ola Wren", "Dune")), genre = "Folk")
        @Suppress("UNCHECKED_CAST")
        val song = runBlocking { repo.searchSongs("%") as List<Song> }.first { it.sourceId == folder.id }
        try {
            // The lifecycle is resumed so the root's children are active while the content is
            // shown.
            val root = createRoot(LifecycleRegistry().apply { resume() }, BackDispatcher())
            setContent { AppTheme(isDynamic = false) { RootScreenContent(root) } }
            val detail = runBlocking { SongInfoBuilder.buildSongInfo(song) }
            onUi { root.openSongDetail(detail) }
            // The genre appearing means the page has filled its fields from the song's tags.
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Folk").fetchSemanticsNodes().isNotEmpty() }
            // Each field is found by its current text, so every replacement must target a value
            // that is shown only once.
            onNodeWithText("Reed").performTextReplacement("Reed II")
            onNodeWithText("Ola Wren").performTextReplacement("Ivy Moss")
            onNodeWithText("Folk").performTextReplacement("Blues")
            onNodeWithText(resolveString(Res.string.save)).performClick()
            // Saving returns the root to its main child; the test waits up to 15 s for that.
            waitUntil(timeoutMillis = 15_000) { root.stack.value.active.instance is RootChild.MainChild }

            // Reads the tags from the file itself, so the check covers the write to disk and not
            // only the database.
            val tags = runBlocking { MetadataReader2.readMetadata(song.path) }.getOrThrow()!!.nativeMediaMetadata!!
            // The album was not edited and keeps its value.
            assertEquals(listOf("Reed II", "Ivy Moss", "Dune", "Blues"), listOf(tags.title, tags.artist, tags.album, tags.genre))
            val row = runBlocking { SongInfoBuilder.buildSongInfo(repo.findSong(song.id)!!) }
            assertEquals(listOf("Reed II", "Ivy Moss", "Blues"), listOf(row.song.title, row.artistNames, runBlocking { row.loadFromPrimarySource() }))
            // The old artist and genre kept no song and are gone.
            assertTrue(runBlocking { repo.searchArtists("Ola Wren") }.isEmpty())
            // The queue DAO finds no song under the old genre any more.
            assertTrue(runBlocking { repo.getQueueDao().searchSongs("Folk") }.isEmpty())
            waitUntil(timeoutMillis = 5_000) { root.toasts.value.any { it.message == resolveString(Res.string.tag_updated) } }
            // The album keeps an artist: the new one, also for a new album name.
            assertEquals(listOf("Ivy Moss"), runBlocking { repo.getArtistsByAlbumId(row.song.albumId) }.map { it.name })
            // Toasts shown so far are kept, so the second save's toast can be told apart from the
            // first.
            val shown = root.toasts.value
            onUi { root.openSongDetail(row) }
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Blues").fetchSemanticsNodes().isNotEmpty() }
            // Only the album changes this time.
            onNodeWithText("Dune").performTextReplacement("Dune II")
            onNodeWithText(resolveString(Res.string.save)).performClick()
            waitUntil(timeoutMillis = 15_000) { root.stack.value.active.instance is RootChild.MainChild }
            val moved = runBlocking { repo.findSong(song.id)!! }
            // A new album name gives the song a different album id, and the wait after it needs a
            // toast not in the earlier list.
            assertTrue(moved.albumId != row.song.albumId)
            assertEquals(listOf("Ivy Moss"), runBlocking { repo.getArtistsByAlbumId(moved.albumId) }.map { it.name })
            waitUntil(timeoutMillis = 5_000) { root.toasts.value.any { it !in shown && it.message == resolveString(Res.string.tag_updated) } }
            runBlocking {
                // Deletes the artists the saves left. It then hands each row that
                // syncPlaylistSongs returns for the song to updateSongs, before the fixture is
                // removed in finally.
                row.artists.forEach { repo.deleteArtist(it.id) }
                repo.getQueueDao().syncPlaylistSongs(song.id).forEach { repo.getQueueDao().updateSongs(it.id) }
            }
        } finally {
            LocalLibraryFixture.remove(folder, dir)
        }
    }

    @Test
    fun aDrivesSongIsNotSupportedAndOpensNoPage() {
        // The lifecycle is left unresumed; no page is expected to open.
        val root = createRoot(LifecycleRegistry(), BackDispatcher())
        // A song whose path is an http url rather than a file in a local folder.
        val song = Song(7811, "far.mp3", 0, 0, 1000, "http://127.0.0.1:9/far.mp3", "/far.mp3", 0, 0, null, 0, 2, 77, 1000, "", 1, "", "/")
        val detail = runBlocking { SongInfoBuilder.buildSongInfo(song) }
        onUi { root.openSongDetail(detail) }
        // Checked straight after the call: the stack never left its main child.
        assertIs<RootChild.MainChild>(root.stack.value.active.instance)
        // The toast may arrive later, so its text is polled.
        SettingTestRoot.await { root.toasts.value.lastOrNull()?.message?.takeIf { it == "not support" } }
    }
}
