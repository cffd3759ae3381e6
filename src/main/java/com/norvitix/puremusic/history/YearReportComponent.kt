/*
 * Builds a yearly listening report for the local calendar year that contains the given timestamp.
 * On creation it loads the report on a background dispatcher, then publishes it on the main thread
 * through the state and loading values. The year is read from the play-history repository in three
 * four-month blocks of per-day heat values, together with a distinct-song count, total minutes and
 * the top songs. Artist totals are derived from those top songs. The report page can also be saved
 * as a PNG image.
 */
package com.norvitix.puremusic.history

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.history.charts.HistoryRepository.TrackPlay
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.util.RandomSongsHelper
import com.norvitix.puremusic.media.util.createScope
import com.norvitix.puremusic.media.util.showInRoot
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.downloadSuccess
import androidx.compose.ui.graphics.toAwtImage
import com.norvitix.puremusic.util.SongInfoBuilder.buildSongInfo
import com.briravo.heatmap.model.Heat
import kotlin.math.roundToLong
import kotlin.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atTime
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * The constructor's timestamp only selects the year; report bounds run from local midnight on 1
 * January to local midnight on the next 1 January.
 */
class YearReportComponent(
    private val timestamp: Long,
    val host: RootComponent,
    private val context: ComponentContext
) : ComponentContext by context {

    // heats1..heats3 cover Jan-Apr, May-Aug and Sep-Dec; totalPlayTime is in minutes
    data class ReportData(
        val year: Int,
        val totalSong: Long,
        val totalPlayTime: Long,
        val dayCount: Int,
        val heats1: List<Heat>,
        val heats2: List<Heat>,
        val heats3: List<Heat>,
        val topSongs: List<TrackPlay>,
        val topArtists: List<ArtistData>
    )

    /**
     * playCount is a var because loadYearReport adds each further song's plays into the same
     * ArtistData instance.
     */
    data class ArtistData(val artist: com.norvitix.puremusic.db.model.ArtistEntity, override var playCount: Long) : PlayStatistics.Entry

    /**
     * Until loading finishes, the state holds year 0, -1 for the three counts, and empty lists.
     */
    val state: MutableValue<ReportData> = MutableValue(ReportData(0, -1, -1, -1, emptyList(), emptyList(), emptyList(), emptyList(), emptyList()))
    /**
     * SupervisorJob keeps a failed save job from cancelling the report load, and a failed load
     * from cancelling a save.
     */
    private val scope = createScope(Dispatchers.Default + SupervisorJob())

    val loading: MutableValue<Boolean> = MutableValue(true)

    /**
     * The report is assigned before loading is cleared, so an observer that reacts to loading
     * becoming false already sees the finished report.
     */
    init {
        scope.launch(Dispatchers.Default) {
            val reportData = loadYearReport()
            withContext(Dispatchers.Main) {
                state.value = reportData
                loading.value = false
            }
        }
    }

    /**
     * Share of the report page: on the desktop the picture of the page is saved as a PNG in the
     * Downloads folder, and the message says where.
     */
    fun update(bitmap: androidx.compose.ui.graphics.ImageBitmap) {
        scope.launch(Dispatchers.IO) {
            // The file name is built from the current state, so a save made before loading
            // finishes is named charts-0.png.
            val file = java.io.File(java.io.File(System.getProperty("user.home"), "Downloads"), "charts-${state.value.year}.png")
            // mkdirs creates the Downloads folder if it is missing, so ImageIO can write the file.
            file.parentFile.mkdirs()
            javax.imageio.ImageIO.write(bitmap.toAwtImage(), "png", file)
            showInRoot(resolveString(Res.string.downloadSuccess) + ":" + file.absolutePath)
        }
    }

    private suspend fun loadYearReport(): ReportData {
        val time = Instant.fromEpochMilliseconds(timestamp).toLocalDateTime(TimeZone.currentSystemDefault())
        val targetYear = time.year

        val startOfYear = LocalDateTime(targetYear, 1, 1, 0, 0, 0, 0)
        val startOfNextYear = LocalDateTime(targetYear + 1, 1, 1, 0, 0, 0, 0)
        val startTimestamp = startOfYear.toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()
        val endTimestamp = startOfNextYear.toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()

        val totalSongs = HistoryRepositories.getRepository().countDistinctPlaySongs(startTimestamp, endTimestamp)

        val allRecords = HistoryRepositories.getRepository().getPlayRecordsInRange(startTimestamp, endTimestamp)
        val totalPlayTime = allRecords.sumOf { it.duration }
        // Durations are treated as milliseconds, so 200000 ms becomes 3.33 minutes, which is
        // stored rounded as 3.
        val totalMinutes = totalPlayTime / 1000.0 / 60.0

        val jan1 = LocalDate(targetYear, 1, 1)
        val apr30 = LocalDate(targetYear, 4, 30)
        val may1 = LocalDate(targetYear, 5, 1)
        val aug31 = LocalDate(targetYear, 8, 31)
        val sep1 = LocalDate(targetYear, 9, 1)
        val dec31 = LocalDate(targetYear, 12, 31)

        // The three blocks together cover every day of the year: 120 or 121 days, then 123, then
        // 122.
        val (earlyHeats, d1) = collectHeats(jan1, apr30)
        val (midHeats, d2) = collectHeats(may1, aug31)
        val (lateHeats, d3) = collectHeats(sep1, dec31)

        // number of days with any playback in the year
        val totalDayCount = d1 + d2 + d3

        val songStatsList = HistoryRepositories.getRepository().getTopPlaySongs(startTimestamp, endTimestamp)

        // A top-song entry whose song cannot be loaded is dropped, so the list may be shorter than
        // the repository's result.
        val tempTopSongs = songStatsList.mapNotNull {
            val songEntity = RandomSongsHelper.loadSong(it.songId) ?: return@mapNotNull null
            val song = buildSongInfo(songEntity)
            TrackPlay(song, it.play_count)
        }

        // accumulate play counts per artist over the top songs
        val artistStatsMap = mutableListOf<ArtistData>()
        // A song with several artists adds its full count to each one. For example, A (10 plays,
        // artists X and Y) plus B (5 plays, X) gives X 15 and Y 10.
        tempTopSongs.forEach { play ->
            play.song.artists.forEach { artist ->
                val existing = artistStatsMap.find { it.artist.id == artist.id }
                if (existing == null) {
                    artistStatsMap.add(ArtistData(artist, play.playCount))
                } else {
                    existing.playCount += play.playCount
                }
            }
        }

        if (artistStatsMap.size > 1) {
            artistStatsMap.sortWith(PlayCountDescComparator())
        }
        // Artist totals are computed before this cut, so they include every loaded top song, not
        // only the six kept here.
        val topSongs = if (tempTopSongs.size > 6) tempTopSongs.subList(0, 6) else tempTopSongs
        // The six artists kept are the first six in PlayCountDescComparator order.
        val topArtists = if (artistStatsMap.size > 6) artistStatsMap.subList(0, 6) else artistStatsMap

        return ReportData(
            year = targetYear,
            totalSong = totalSongs,
            totalPlayTime = totalMinutes.roundToLong(),
            dayCount = totalDayCount,
            heats1 = earlyHeats,
            heats2 = midHeats,
            heats3 = lateHeats,
            topSongs = topSongs,
            topArtists = topArtists
        )
    }

    // One heat per day in [start, end] with the day's total play duration; second is the count of days played
    private suspend fun collectHeats(start: LocalDate, end: LocalDate): Pair<List<Heat>, Int> {
        // The repository is queried once per day, so a full year means about 365 range queries on
        // top of the yearly ones.
        val heats = mutableListOf<Heat>()
        var days = 0
        var current = start
        // Both bounds lie in the same year. After 31 August the loop reaches 1 September, whose
        // day of year is too large. After 31 December it reaches 1 January, whose year is too
        // large.
        while (current.dayOfYear <= end.dayOfYear && current.year <= end.year) {
            val nextDay = current.plus(DatePeriod(days = 1))
            val startOfDay = current.atTime(0, 0, 0)
            val startOfNextDay = nextDay.atTime(0, 0, 0)
            // Each day's range runs between two local midnights, so a day with a daylight-saving
            // change covers 23 or 25 hours.
            val startStamp = startOfDay.toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()
            val endStamp = startOfNextDay.toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()
            val records = HistoryRepositories.getRepository().getPlayRecordsInRange(startStamp, endStamp)
            val playTime = records.sumOf { it.duration }.toDouble()

            // The day is counted only if it has some playback; the heat entry below is added
            // either way, with value zero on an empty day.
            if (playTime > 0) days++

            heats.add(Heat(
                date = current,
                value = playTime
            ))
            current = nextDay
        }
        return heats to days
    }
}
