/*
 * Runs the local-library MediaService against the real MusicRepository, with databases opened
 * under a temporary user.home. Two songs are inserted, then the service makes a playlist, fills
 * it, reads it in size order, removes one song and searches folders. The finally block deletes
 * every row the test made, even when an assertion fails.
 */
package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.feature.search.SearchFilter
import com.norvitix.puremusic.media.data.MusicRepository
import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

/**
 * The local library's MediaService (what `MediaService.create` gives for a folder that is not a
 * media server): a playlist made, filled, read back in a sort order, a song taken out, and the
 * folder search. Its rows are removed again so the other library tests see their own data only.
 */
class DriveApiImplTest {

    /**
     * Song row under /dj where only id, title and byte size vary, e.g. song(902, "Xylo", 100) is
     * /dj/Xylo.mp3 of 100 bytes.
     */
    private fun song(id: Long, title: String, size: Long) = Song(
        id, title, 1, 2020, 1000 * id, "file:///dj/$title.mp3", "/dj/$title.mp3", 1, 990, null, 1, 1, 7,
        size, title.take(1), 1, "", "/dj"
    )

    @Test
    fun `a playlist of local songs is made, sorted by size and loses a song`() = runBlocking {
        // AppPaths puts the databases under user.home; DatabaseHolder opens them on first use.
        System.setProperty("user.home", Files.createTempDirectory("pm-home").toString())
        val repo = MusicRepository.getInstance()
        // Ids 901 and 902 go in against size order, so the sorted read below shows the sort at
        // work.
        repo.insertSongs(listOf(song(901, "Yak", 300), song(902, "Xylo", 100)))
        val service = MediaService.create(0L)
        val playlist = service.createPlaylist("Road mix", null, null).getOrThrow()
        try {
            service.addSongsToPlaylist(playlist.playListId, "", listOf(901L, 902L), emptyList<Any>()).getOrThrow()
            // Sort 3 is the size order, smallest first.
            val (full, _) = service.getPlaylistWithSongs(playlist.playListId, "", 0, 3).getOrThrow()!!
            assertEquals("Road mix", full.playlist.playlistName)
            // Smallest first: Xylo at 100 bytes comes before Yak at 300, giving 902 then 901.
            assertEquals(listOf(902L, 901L), full.songs.map { it.id })

            // Only the playlist entry goes; the song row for 901 stays.
            service.removeSongFromPlaylist(playlist.playListId, "", 901L, "", "", 0L).getOrThrow()
            val (after, _) = service.getPlaylistWithSongs(playlist.playListId, "", 0, 3).getOrThrow()!!
            assertEquals(listOf(902L), after.songs.map { it.id })

            val folders = service.search("dj/", SearchFilter.FOLDERS).getOrThrow().folders
            // The search for "dj/" finds /dj, named "dj", with 2 songs, so 901 still counts after
            // leaving the playlist.
            assertEquals(listOf(Triple("/dj", "dj", 2)), folders.map { Triple(it.path, it.name, it.songCount) })
        } finally {
            // Tracks are cleared before the playlist is deleted, then ids 901 and 902 go, so other
            // tests on the same databases see none of these rows.
            repo.clearTracks(playlist.playListId)
            repo.deletePlaylist(playlist.playListId)
            repo.deleteSong(901)
            repo.deleteSong(902)
        }
    }
}
