/*
 * Returns the day's recommended songs and caches them in settings, so later calls on the same day
 * of the year rebuild the list from stored song ids instead of fetching again. The cache uses two
 * keys: the day of the last fresh fetch and that fetch's comma-joined ids. Every fresh fetch
 * rewrites both.
 */
package com.norvitix.puremusic.media.recommend

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.feature.main.playback.SectionScope
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.util.RandomSongsHelper
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.model.ShowAlbum
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.SongInfoBuilder
import com.russhwolf.settings.ObservableSettings
import kotlin.time.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

object RecommendSongsStore {

    /**
     * Runs once, when the object is first accessed, before any load call.
     */
    init {
        MusicRepository.getInstance()
    }

    suspend fun loadRecommendSongs(
        settings: ObservableSettings,
        sizes: List<ArtistWrapper>,
        playHistory: List<ShowAlbum>,
        all: List<Song>,
        recentArtists: List<Song>
    ): List<SongDetail> {
        val now = Clock.System.now()
        val local = now.toLocalDateTime(TimeZone.currentSystemDefault())
        val dayOfYear = local.dayOfYear

        // The default of 0 matches no dayOfYear (1 to 366), so a first run always fetches fresh.
        val lastDay = settings.getInt("recommend_day", 0)
        val cachedIdsStr = settings.getStringOrNull("recommend_song_ids")

        // Reuse today's cached recommendation; on any failure fall back to a fresh one
        if (lastDay == dayOfYear && !cachedIdsStr.isNullOrEmpty()) {
            try {
                // A non-numeric piece throws here, and the call falls through to a fresh fetch.
                val cachedIds = cachedIdsStr.split(",").map { it.toLong() }
                // Ids that load no song are dropped, so the cached list can come back shorter.
                val songs = cachedIds.mapNotNull { RandomSongsHelper.loadSong(it) }
                return SongInfoBuilder.buildSongInfoList(songs)
            } catch (e: Exception) {
            }
        }

        val details = SectionScope.fetchRecommendDetails(
            artists = sizes,
            albums = playHistory,
            recentSongs = all,
            random50 = recentArtists
        )

        // Stores ids such as "12,7,30" in recommendation order, which the cache path splits back
        // apart.
        val newIdsStr = details.joinToString(",") { it.song.id.toString() }
        settings.putString("recommend_song_ids", newIdsStr)
        settings.putInt("recommend_day", dayOfYear)

        return details
    }
}
