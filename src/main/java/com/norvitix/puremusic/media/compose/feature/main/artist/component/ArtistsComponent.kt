/*
 * Shows the artist library in a Decompose component, filling the list and count on the main thread
 * from repository queries run in the given coroutine scope. On start it registers for
 * EVENT_ARTISTS_UPDATE and refreshes. Refresh chooses between loading every artist in batches of
 * 500, which also builds the letter index, or loading one batch of 50 that loadMore then extends.
 * Update events refresh at once only while the lifecycle is RESUMED; otherwise they are queued and
 * run on stop. playRandom starts playback of songs by one randomly chosen artist.
 */
package com.norvitix.puremusic.media.compose.feature.main.artist.component

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.media.compose.feature.main.KeyedRunnable
import com.norvitix.puremusic.media.compose.feature.main.RunnableQueue
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.util.SongInfoBuilder
import com.norvitix.puremusic.util.SortKeys
import io.github.aakira.napier.Napier
import kotlin.random.Random
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ArtistsComponent(
    internal val root: RootComponent,
    private val componentContext: ComponentContext,
    private val scope: CoroutineScope
) : ArtistsBase(), EventListener {

    private val repository = MusicRepository.getInstance()
    private var page = 1
    /**
     * Maps each valid name-letter key to the position of its first artist in the full list. It is
     * rebuilt only by loadPages.
     */
    var indexMap = hashMapOf<String, Int>()

    val artists = MutableValue(listOf<ArtistWrapper>())
    val loading = MutableValue(false)
    /**
     * Set only by loadArtistList, to the size of the batch it loaded. loadMore uses it as the next
     * offset.
     */
    internal var totalCount: Int = 0

    override val isLoadable : Boolean
        get() = false

    private val runnableQueue = RunnableQueue()

    override fun onStart() {
        EventBus.addListener("EVENT_ARTISTS_UPDATE", this)
        refresh()
    }

    override fun onStop() {
        // Runs any refreshes that were queued by update events while the component was not
        // resumed.
        runnableQueue.runAll()
    }

    override fun onPause() {
        EventBus.removeListener("EVENT_ARTISTS_UPDATE", this)
    }

    /**
     * The count is shown first. A full batched load runs only when there are fewer than 10000
     * artists and artistsSyncCompat is set. In the other branch, loading is cleared as soon as
     * loadArtistList has launched its coroutine, without waiting for its result.
     */
    override fun refresh() {
        scope.launch {
            val count = getRepository().getArtistCount()
            withContext(Dispatchers.Main) { updateCount(count) }
            // Small libraries are loaded completely in pages, large ones only partially
            if (count < 10000 && isMusicLoaded()) {
                loadPages()
            } else {
                loadArtistList()
                loading.value = false
            }
        }
    }

    override fun loadMore() {
        // Resets the load-more state before fetching. The next batch of 50 starts at offset
        // totalCount, for example offset 50 after a first load of 50.
        state().value = state().value.copy(loadMoreState = UiState.Initial)
        scope.launch {
            val moreArtists = fetchArtists(getPage(), getTotalCount(), 50)
            withContext(Dispatchers.Main) { appendMoreArtists(moreArtists) }
        }
    }

    override fun playRandom() {
        val artists = state().value.artists
        if (artists.isNotEmpty()) {
            getRoot().showPlayer()
            scope.launch {
                // The index is drawn from 0 until the list size, so it always falls inside the
                // non-empty list checked above.
                val n = Random.nextInt(0, artists.size)
                val artist = artists[n] as ArtistWrapper
                // Takes at most 200 of the artist's songs, starting at offset 0.
                val songs = repository.getArtistSongs(artist.artist.id, 200, 0)
                val songInfoList = SongInfoBuilder.buildSongInfoList(songs)
                withContext(Dispatchers.Main) {
                    setRandomPlaylist(songInfoList)
                }
            }
        }
    }

    override fun onEvent(key: String, value: Any?) {
        if (key == "EVENT_ARTISTS_UPDATE") {
            val runnable = object : KeyedRunnable(1L) {
                override fun run() {
                    refresh()
                }
            }
            // Outside RESUMED the refresh waits in runnableQueue until onStop drains it.
            if (componentContext.lifecycle.state == Lifecycle.State.RESUMED) {
                runnable.run()
            } else {
                runnableQueue.enqueue(runnable)
            }
        }
    }

    private fun loadPages() {
        scope.launch(Dispatchers.Default) {
            val entireList = arrayListOf<ArtistWrapper>()
            var offset = 0
            val limit = 500
            var firstList: List<ArtistEntity>? = null
            var needNotify = true
            // The loop keeps going while a batch holds at least 490 rows. For example, batches of
            // 500, 500 and 120 mean three queries ending at offset 1120. An empty batch also stops
            // the loop.
            while (firstList == null || firstList.size >= limit - 10) {
                firstList = fetchArtists(page, offset, limit)
                offset += firstList.size
                // This local page shadows the field of the same name.
                val page = firstList.map { ArtistWrapper(it, -1L, null) }
                // Only the first batch is shown right away so the list appears quickly. Later
                // batches are only gathered into entireList.
                if (needNotify) {
                    needNotify = false
                    withContext(Dispatchers.Main) { appendArtists(page) }
                }
                entireList.addAll(page)
            }
            indexMap = hashMapOf()
            val indexList = arrayListOf<String>()
            for (i in entireList.indices) {
                val artistNameKey = entireList[i].artist.nameLetter
                // Keeps only the first position of each valid key. For example, letters A, A, B
                // give A→0 and B→2.
                if (SortKeys.isValidKey(artistNameKey) && !indexMap.containsKey(artistNameKey)) {
                    indexMap[artistNameKey] = i
                    indexList.add(artistNameKey)
                }
            }

            // The full list and the letter index are published together in one main-thread step.
            withContext(Dispatchers.Main) { addIndexes(indexList, entireList) }
        }
    }

    private fun loadArtistList() {
        scope.launch {
            val start = Clock.System.now().toEpochMilliseconds()
            // Uses the default limit, so at most 50 artists are loaded from offset 0.
            val artists = fetchArtists(page, 0)
            val end = Clock.System.now().toEpochMilliseconds()
            // Logs how long the query took, in milliseconds.
            Napier.d("query artist cost: ${end - start}")
            totalCount = artists.size
            val artistWrappers = artists.map { ArtistWrapper(it, -1L, null) }
            withContext(Dispatchers.Main) { applyLoaded(artistWrappers) }
        }
    }

    private fun getRepository(): MusicRepository {
        return repository
    }

    private fun isMusicLoaded(): Boolean {
        return AppSettings.artistsSyncCompat
    }

    private suspend fun fetchArtists(page: Int, offset: Int, limit: Int = 50): List<ArtistEntity> {
        return repository.getArtists(
            offset,
            limit
        )
    }


    private fun getPage(): Int {
        return page
    }


    private fun getTotalCount(): Int {
        return totalCount
    }


    private fun getRoot(): RootComponent {
        return root
    }

    /** The first letter of each artist name and where its artists start in the list. */
    val indexes = MutableValue(listOf<String>())

    private fun updateCount(count: Int) = setCountText(this, count.toLong())

    private fun appendArtists(page: List<ArtistWrapper>) = showArtists(this, page)

    private fun applyLoaded(artists: List<ArtistWrapper>) = showArtists(this, artists)

    private fun appendMoreArtists(list: List<ArtistEntity>) = appendArtists(list, this)

    private fun addIndexes(indexList: List<String>, entireList: List<ArtistWrapper>) {
        indexes.value = indexList
        // The index letters are set first, and then the whole shown list is replaced with every
        // artist loaded.
        replaceArtists(this, entireList)
    }

    private fun setRandomPlaylist(songs: List<SongDetail>) {
        // An artist with no songs starts no playback.
        if (songs.isNotEmpty()) {
            // Playback starts from the first entry of the built list.
            PlaybackController.playFromQueue(songs, 0, true)
        }
    }

}

@Suppress("UNCHECKED_CAST")
private suspend fun MusicRepository.getArtists(offset: Int, limit: Int): List<ArtistEntity> =
    getArtistsPage(offset, limit)

@Suppress("UNCHECKED_CAST")
private suspend fun MusicRepository.getArtistSongs(artistId: Long, limit: Int, offset: Int): List<Song> =
    getSongsPageByArtist(artistId, limit, offset) as List<Song>
