/*
 * Exercises the pages the root opens, and the player actions behind them, on one
 * DesktopRootComponent shared by every test in the class. The companion sets user.home to a temp
 * directory, seeds three songs, and creates and resumes the root once before any test; it undoes
 * these after all tests. Tests navigate by dispatching a Configuration and reading the active
 * child, and run component work on Dispatchers.Main through onMain. They poll state with waitFor
 * because loads finish asynchronously. The Subsonic tests register a StandInLibrary folder in
 * DriveHolder.drive and check the server's own REST responses rather than only the app's state.
 */
package com.norvitix.puremusic.media.compose.feature.queue

import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.db.model.SongEntity
import com.norvitix.puremusic.media.compose.feature.main.playlist.keys
import com.norvitix.puremusic.media.compose.feature.main.playlist.onMove
import com.norvitix.puremusic.media.compose.feature.main.playlist.openPlaylistOrder
import com.norvitix.puremusic.media.compose.feature.main.playlist.actions.PlaylistStore
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.root.RootChild2
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.Configuration
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.playback2.SavePlayRecordJob
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.util.SongInfoBuilder
import com.norvitix.puremusic.drive.StandInLibrary
import com.norvitix.puremusic.drive.api.SubsonicApi
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicDriveProvider
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.playback.PlaybackController
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

/**
 * The song pages the root opens (recent, top played, hidden songs) and the playlist order editor,
 * over the root as the program creates it and songs in the library database; the heart on a song
 * of a Subsonic drive (the stand-in in stubs/subsonic) through the root's player.
 */
class QueuePagesTest {

    companion object {
        /**
         * A fresh temp directory serves as user.home while the class runs.
         */
        private val home = Files.createTempDirectory("pm-queue").toFile()
        /**
         * Read before start replaces the property, so stop can restore it.
         */
        private val oldHome = System.getProperty("user.home")
        private lateinit var root: DefaultRootComponent
        private val repo get() = MusicRepository.getInstance()
        /**
         * Ids 9501 to 9503 with titles q0 to q2. Later assertions use these ids as literal
         * numbers, so the two must stay in step.
         */
        private val songs = (0..2).map { i ->
            Song(9501L + i, "q$i", 0, 0, 1000, "/m/q$i.mp3", "/m/q$i.mp3", 0, 0, null, 0, 1, 0, 0, "", 1, "", "/m")
        }

        /**
         * Blocks the calling thread until block has run on the main dispatcher and returns its
         * result; an exception from block is rethrown here. Other test classes use it as well.
         */
        internal fun <T> onMain(block: () -> T): T = runBlocking { withContext(Dispatchers.Main) { block() } }

        /**
         * Evaluates cond on the main dispatcher every 50 ms. After ten seconds, check throws
         * IllegalStateException naming what, which fails the caller.
         */
        internal fun waitFor(what: String, cond: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!onMain(cond)) {
                check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
                Thread.sleep(50)
            }
        }

        @JvmStatic
        @BeforeAll
        fun start() {
            // user.home is switched before the root is created, so anything the root derives from
            // it points into the temp directory.
            System.setProperty("user.home", home.path)
            runBlocking { songs.forEach { repo.insertSong(it) } }
            root = onMain {
                val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
                val lifecycle = LifecycleRegistry()
                // instance is set before the lifecycle resumes, so code that reaches the root
                // through DesktopRootComponent.instance during resume finds it.
                DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(lifecycle), "test")
                    .also { DesktopRootComponent.instance = it; lifecycle.resume() }
            }
        }

        @JvmStatic
        @AfterAll
        fun stop() {
            // Also removes play statistics, because played() writes them for these ids.
            runBlocking { songs.forEach { repo.deleteSong(it.id); repo.deleteStats(it.id) } }
            System.setProperty("user.home", oldHome)
        }
    }

    /**
     * Dispatch and the read of the active child happen in one main-dispatcher block, so the
     * returned child is the page just opened.
     */
    private fun open(configuration: Configuration): RootChild = onMain {
        root.dispatch(configuration)
        root.stack.value.active.instance
    }

    /** What PlayManager records when a song has played: a history row, and a play count when it counted. */
    private fun played(song: Song) = runBlocking {
        // Runs the job to completion in the runBlocking scope, so its rows exist before the next
        // call.
        SavePlayRecordJob(SongInfoBuilder.buildSongInfo(song), true to song).invoke(this)
    }

    @Test
    fun recentAndTopPlayedFollowPlaysAndAHiddenSongComesBack() {
        val (a, b, c) = songs
        // Plays a, b, a with 5 ms gaps so each record gets a distinct time. Newest first, that
        // order is a, then b.
        played(a); Thread.sleep(5); played(b); Thread.sleep(5); played(a)
        val recent = assertIs<RootChild.QueueChild>(open(Configuration.Recent)).payload
        // Only this class's ids are kept, because the shared library may hold other history. a's
        // latest play is newer than b's, so the first two are [a, b].
        waitFor("the recent songs") { recent.state.value.songs.map { it.song.id }.filter { it in 9501L..9503L }.take(2) == listOf(a.id, b.id) }
        val top = assertIs<RootChild.QueueChild>(open(Configuration.Statistics)).payload
        // a played twice, b once: a ranks before b; c never played is not listed.
        waitFor("the top played") {
            val ids = top.state.value.songs.map { it.song.id }
            a.id in ids && b.id in ids && ids.indexOf(a.id) < ids.indexOf(b.id) && c.id !in ids
        }

        // c hidden (the BlackSong row): the library lists skip it, the hidden-songs page lists it.
        runBlocking { repo.addToBlacklist(c.id, System.currentTimeMillis()) }
        val hidden = assertIs<RootChild.Queue2Child>(open(Configuration.Blacklist)).payload
        waitFor("the hidden song") { hidden.tracks.value.any { it.song.id == c.id } }
        // Playing a hidden song takes it off the hidden list, as the next wait checks.
        onMain { hidden.playTrack(hidden.tracks.value.first { it.song.id == c.id }) }
        waitFor("the song to come back") { hidden.tracks.value.none { it.song.id == c.id } }
        // Requires that coming back from the hidden list leaves no stats row for c, which was
        // never played.
        assertTrue(runBlocking { repo.getAllStats() }.none { it.id == c.id })
    }

    @Test
    fun aLocalPlaylistsOrderPageMovesASongAndThePlaylistPageReloadsIt() {
        val playlistId = 95010L
        runBlocking {
            repo.insertPlaylist(PlaylistEntity(playlistId, "order", "", -1, 0, "O", null))
            repo.insertTracks(songs.map { SongEntity(0, playlistId, it.id, it.title, -1) })
        }
        try {
            val page = assertIs<RootChild.PlaylistChild>(open(Configuration.Playlist(-1L, playlistId, "order", ""))).payload
            // Waits for all three tracks before the order page is opened over this page.
            waitFor("the playlist songs") { page.viewState.value.songs.size == 3 }
            // The playlist page's order action opens the order page over it.
            onMain { page.host.openPlaylistOrder(page.itemId) }
            val editor = onMain { assertIs<RootChild.PlaylistOrderChild>(root.stack.value.active.instance).payload }
            waitFor("the order page's songs") { editor.state.value.songs.size == 3 }
            // Each key is a song id joined to that song's position when the editor loaded; for
            // example, 9501_0 is song 9501 at position 0.
            assertEquals(listOf("9501_0", "9502_1", "9503_2"), editor.state.value.keys)
            // [a, b, c] moving 0 to 2 gives [b, c, a]; the keys move with their songs.
            onMain { editor.onMove(0, 2) }
            // After the move the suffixes stay with their songs, so a key identifies a row, not a
            // position.
            assertEquals(listOf("9502_1", "9503_2", "9501_0"), editor.state.value.keys)
            // OK stores the order, closes the page, and the playlist page shows the new order.
            onMain { editor.onDone() }
            waitFor("the page to close") { root.stack.value.active.instance is RootChild.PlaylistChild }
            // Once the editor closes, the stored track order matches the edited one.
            assertEquals(listOf(9502L, 9503L, 9501L), runBlocking { repo.getTrackIds(playlistId) })
            waitFor("the playlist page's new order") { page.viewState.value.songs.map { it.songId } == listOf(9502L, 9503L, 9501L) }
        } finally {
            // Runs on failure too. The shared root outlives this test, so its navigation is reset
            // here before the playlist row is deleted.
            onMain { root.navigateTo() }
            runBlocking { repo.deletePlaylist(playlistId) }
        }
    }

    @Test
    fun heartOnASubsonicSongStarsItOnTheServerAndASecondTapUnstarsIt() {
        StandInLibrary().use { lib ->
            val token = WebDAVToken(lib.url, StandInLibrary.USER, StandInLibrary.PASSWORD)
            val folder = runBlocking {
                SubsonicDriveProvider(lib.client).createFolder(token, null, hashMapOf(), true).getOrThrow()
                    .also { DriveHolder.drive.addFolder(it) }
            }
            val song = runBlocking { SubsonicApi(folder.id, lib.client).getFolderItems(0, null, 10).getOrThrow().first }
                .first { it.song.title == "Night Drive" }
            // Asks the server for its starred items and checks whether the song's extendId appears
            // in the JSON body.
            fun starred() = runBlocking {
                lib.client.get("${lib.url}/rest/getStarred2?u=admin&p=secret&v=1.16.1&c=t&f=json").bodyAsText()
            }.contains(song.song.extendId)
            // assertNotNull fails the test if no PlayManager instance exists at this point.
            val player = assertNotNull(PlayManager.getInstance())
            // The first heart action must star the song on the server and the second must unstar
            // it; waitFor polls the server for each result.
            onMain { player.processItemAsync(song) }
            waitFor("the star on the server") { starred() }
            onMain { player.handleItemAsync(song) }
            waitFor("the star to go") { !starred() }
            runBlocking { DriveHolder.drive.removeFolder(folder.id) }
        }
    }

    @Test
    fun aLocalPlaylistOpensFromTheRootPlaysAndLosesARemovedSong() {
        val playlistId = 95020L
        runBlocking {
            repo.insertPlaylist(PlaylistEntity(playlistId, "mix", "", -1, 0, "M", null))
            repo.insertTracks(songs.map { SongEntity(0, playlistId, it.id, it.title, -1) })
        }
        try {
            val page = assertIs<RootChild.PlaylistChild>(open(Configuration.Playlist(-1L, playlistId, "mix", ""))).payload
            waitFor("the playlist songs") { page.viewState.value.songs.map { it.songId } == songs.map { it.id } }
            // The row menu's one entry of its own, "remove from playlist", takes the song out.
            val menu = com.norvitix.puremusic.media.compose.feature.library.PlaylistMenuListener(page, page.viewState.value.songs[1])
            // submitItems fills the list with the row menu's entries; single throws unless there
            // is exactly one.
            val entries = arrayListOf<String>().also { menu.submitItems(it) }
            onMain { menu.handleAction(entries.single(), songs[1]) }
            waitFor("the song to leave the page") { page.viewState.value.songs.map { it.songId } == listOf(9501L, 9503L) }
            assertEquals(listOf(9501L, 9503L), runBlocking { repo.getTrackIds(playlistId) })
            // Plays the page's list from index 0, so the queue becomes the two remaining songs in
            // page order.
            onMain { page.playQueue(0) }
            waitFor("the playlist to become the queue") { PlaybackController.queue.map { it.song.id } == listOf(9501L, 9503L) }
        } finally {
            // Clears the shared queue even on failure, so later tests do not start from this one's
            // queue.
            onMain { PlaybackController.clearQueue("test") }
            runBlocking { repo.deletePlaylist(playlistId) }
        }
    }

    @Test
    fun aNewPlaylistFromTheDialogIsMadeOnASubsonicDriveOrLocallyAndTakesTheSong() {
        StandInLibrary().use { lib ->
            val token = WebDAVToken(lib.url, StandInLibrary.USER, StandInLibrary.PASSWORD)
            val folder = runBlocking {
                SubsonicDriveProvider(lib.client).createFolder(token, null, hashMapOf(), true).getOrThrow()
                    .also { DriveHolder.drive.addFolder(it) }
            }
            // Counts createPlaylist callbacks; the local step waits for the count to reach 2.
            var created = 0
            // Builds the new-playlist sheet directly with the given folder id instead of opening
            // it through a dialog; null means that no drive is picked.
            fun sheet(folderId: Long?) = onMain { RootChild2(null, null, folderId, {}, {}, DefaultComponentContext(LifecycleRegistry().also { it.resume() })) }
            // A drive song's menu opens the drive's dialog; its "new" playlist is made on the server
            // (the drive is the one choice, picked already) and takes the song.
            val song = runBlocking { SubsonicApi(folder.id, lib.client).getFolderItems(0, null, 10).getOrThrow().first }.first()
            // Passing the drive folder's id makes the root open that drive's playlist dialog.
            onMain { root.addToPlaylist(listOf(song.song.id), listOf(song.song.extendId), folder.id) }
            waitFor("the drive's playlist dialog") { root.dialogSlot.value.child?.instance?.instance is PlaylistStore }
            val driveDialog = onMain { root.dialogSlot.value.child!!.instance.instance as PlaylistStore }
            onMain { driveDialog.openPlaylistDetail() }
            waitFor("the new playlist sheet") { driveDialog.childSlot.value.child != null }
            val onDrive = onMain { driveDialog.childSlot.value.child!!.instance }
            // The drive is the only choice, so the sheet's selection must settle on index 0 before
            // anything is created.
            waitFor("the drive to be picked") { onDrive.selectedIndex.value == 0 }
            onMain { onDrive.createPlaylist("Road Trip") { created++ } }
            // Searches the server's playlist list, as JSON text, for the name and a song count of
            // one.
            waitFor("the playlist on the server with the song") {
                runBlocking { lib.client.get("${lib.url}/rest/getPlaylists?u=admin&p=secret&v=1.16.1&c=t&f=json").bodyAsText() }
                    .let { "\"name\":\"Road Trip\"" in it && "\"songCount\":1" in it }
            }
            onMain { driveDialog.close() }
            // No drive picked: the playlist is a local one.
            val unpicked = sheet(null)
            onMain { unpicked.createPlaylist("Evening mix") { created++ } }
            // A count of 2 means that both the drive creation and this local one called back.
            waitFor("the local playlist") { created == 2 }
            val local = runBlocking { repo.getAllPlaylists() }.first { it.playlistName == "Evening mix" }
            // An empty extendId marks the playlist as not tied to any server.
            assertEquals("", local.extendId)
            // A local song's menu opens the dialog for its folder: the library's dialog, whose "new"
            // playlist takes the song.
            val music = com.norvitix.puremusic.db.model.Folder(9561, 1, 0, "Music", "", "", "", "{}", false, false, false)
            runBlocking { DriveHolder.drive.addFolder(music) }
            // A local song has an empty extendId, and its folder id selects the library's dialog.
            onMain { root.addToPlaylist(listOf(songs[0].id), listOf(""), music.id) }
            waitFor("the playlist dialog") { root.dialogSlot.value.child?.instance?.instance is PlaylistStore }
            val dialog = onMain { root.dialogSlot.value.child!!.instance.instance as PlaylistStore }
            onMain { dialog.openPlaylistDetail() }
            waitFor("the new playlist sheet") { dialog.childSlot.value.child != null }
            onMain { dialog.childSlot.value.child!!.instance.createPlaylist("Morning mix") { created++ } }
            // Polls until the playlist exists and holds exactly the first song; a null from
            // firstOrNull keeps the wait going.
            waitFor("the playlist with the song") {
                runBlocking { repo.getAllPlaylists().firstOrNull { it.playlistName == "Morning mix" }?.let { repo.getTrackIds(it.playListId) } } == listOf(songs[0].id)
            }
            onMain { dialog.close() }
            // Removes both local playlists and unregisters both folders.
            val morning = runBlocking { repo.getAllPlaylists() }.first { it.playlistName == "Morning mix" }
            runBlocking {
                listOf(local, morning).forEach { repo.deletePlaylist(it.playListId) }
                listOf(folder.id, music.id).forEach { DriveHolder.drive.removeFolder(it) }
            }
        }
    }
}
