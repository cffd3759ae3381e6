/*
 * Holds a song's editable tags as observable values that the editor screen binds to. On save it
 * writes them into the audio file with jaudiotagger, then rebuilds the song's library data from
 * the tags read back. The work runs in the component's own scope: the file write on IO, then the
 * database steps in a fixed order, then the update events, and last the navigation on the main
 * thread. A failed write stops every later step, so the library is touched only after the file has
 * changed.
 */
package com.norvitix.puremusic.media.compose.feature.tag

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.db.model.AlbumArtistCrossRef
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.db.model.SongGenreCrossRef
import com.norvitix.puremusic.media.compose.feature.main.drawer.refreshSongTag
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.util.MetadataReader2
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.media.util.createScope
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.ArtistNameParser
import com.norvitix.puremusic.util.ArtistSplitter
import com.norvitix.puremusic.util.TrackUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.jaudiotagger.tag.TagOptionSingleton
import java.io.File

/**
 * The tag editor page (the song menu's "Tag editor", the player's "Edit tags") for a local song:
 * its title, artist, album and genre, written into the song's file on save.
 */
class TagEditorComponent(
    val detail: SongDetail,
    val root: RootComponent,
    componentContext: ComponentContext,
) : ComponentContext by componentContext {

    /**
     * SupervisorJob keeps one failed coroutine in this scope, such as the genre load, from
     * cancelling the others.
     */
    private val scope = createScope(Dispatchers.Default + SupervisorJob())

    val title = MutableValue(detail.song.title)
    val artist = MutableValue(detail.artistNames)
    val album = MutableValue(detail.albumName)
    /**
     * Genre starts empty and is filled in by the load in init.
     */
    val genre = MutableValue("")

    init {
        // The genre text the details dialog shows.
        scope.launch { genre.value = detail.loadFromPrimarySource()?.toString().orEmpty() }
    }

    /**
     * Writes the four fields into the file (an empty field takes the tag out), stores the tags read
     * back from it in the song's library row, reports it through refreshSongTag and closes the
     * page. A file that cannot be written shows the error and the page stays.
     */
    fun save() {
        val song = detail.song
        // The field values are read here, before launch, so edits made after tapping save do not
        // change what is written.
        val fields = mapOf(FieldKey.TITLE to title.value, FieldKey.ARTIST to artist.value,
            FieldKey.ALBUM to album.value, FieldKey.GENRE to genre.value)
        scope.launch {
            val written = runCatching {
                withContext(Dispatchers.IO) {
                    // A genre is written as the text given, not as a genre number.
                    TagOptionSingleton.getInstance().apply { isWriteMp3GenresAsText = true; isWriteMp4GenresAsText = true }
                    // The tag is read from the song's path; a missing or unreadable file makes
                    // runCatching fail.
                    val file = AudioFileIO.read(File(song.path))
                    val tag = file.tagOrCreateAndSetDefault
                    // A blank value removes the field, and any other value is trimmed. For
                    // example, "  Rock " is written as Rock, and "   " removes the genre field.
                    fields.forEach { (key, value) -> if (value.isBlank()) tag.deleteField(key) else tag.setField(key, value.trim()) }
                    // commit writes the changed tag back into the file.
                    file.commit()
                }
            }
            // On failure the message is shown and the coroutine ends, leaving the library and the
            // page as they were.
            written.exceptionOrNull()?.let { RootMessenger.showInRoot(it.message ?: it.toString()); return@launch }
            val repo = MusicRepository.getInstance()
            // Metadata is read back from the written file. If reading fails, native is null and
            // the later steps receive null or empty values.
            val native = MetadataReader2.readMetadata(song.path).getOrNull()?.nativeMediaMetadata
            // This list is taken before the row is removed, so the genres the song leaves can
            // still be checked afterwards.
            val oldGenres = repo.getQueueDao().syncPlaylistSongs(song.id)
            // The song keeps its id; its artist and genre links become those of the new tags (the
            // row is written again first, which drops its old links).
            repo.deleteLibraryItem(song.id)
            // The result may be null; the album artist links below are made only when it is not.
            val saved = PlayManager.prepareSongSource(native, detail, song.duration, GlobalScope, repo)
            repo.searchRepository.removeRecord(song.id)
            // ArtistSplitter splits the new genre text into genre rows and song links, and both
            // lists are then inserted.
            val genres = ArrayList<GenreEntity>()
            val genreRefs = ArrayList<SongGenreCrossRef>()
            ArtistSplitter.addArtistNames(native?.genre.orEmpty(), song.id, genreRefs, genres)
            repo.insertSongList(genres)
            repo.insertSearchItems(genreRefs)
            // An artist or genre left without songs goes, as an album left empty does (the genre
            // store's updateSongs deletes the genre's row).
            detail.artists.filter { repo.getArtistSongCount(it.id) == 0 }.forEach { repo.deleteArtist(it.id) }
            // Each earlier genre that now counts zero songs is passed to updateSongs.
            oldGenres.filter { repo.countGenreSongs(it.id) == 0 }.forEach { repo.getQueueDao().updateSongs(it.id) }
            // The song's album links to the tags' display artist (the album artist, else the
            // artist), as a scan links it.
            if (saved != null) {
                val albumArtists = ArrayList<ArtistEntity>()
                val albumArtistRefs = ArrayList<AlbumArtistCrossRef>()
                ArtistNameParser.parseArtistLinks(TrackUtils.getDisplayArtist(native?.albumArtist, native?.artist), saved.song.albumId, albumArtists, albumArtistRefs)
                repo.insertArtists(albumArtists)
                repo.insertArtistAlbums(albumArtistRefs)
            }
            // The events follow all the database writes, so listeners reload the finished state.
            EventBus.post("EVENT_SONGS_UPDATE")
            refreshSongTag(song, null, GlobalScope)
            // navigateTo runs on the main thread, after every step above.
            withContext(Dispatchers.Main) { root.navigateTo() }
        }
    }
}
