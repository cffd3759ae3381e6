/*
 * Drives the history screen end to end in a Compose UI test. The test writes one song and three
 * plays for today, opens history from a desktop root component, and waits on each tab for the
 * song's row. It then refreshes the year page so the root pushes the year report, and checks the
 * report's heat maps include today. Components are created and driven on the main dispatcher
 * through onMain. The song is deleted at the end because the library database is shared.
 */
package com.norvitix.puremusic.history

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.history.charts.HistoryRootComponent
import com.norvitix.puremusic.history.charts.HistoryScreen
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.compose.theme.AppTheme
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.util.NetworkClients
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atTime
import kotlinx.datetime.toInstant
import kotlinx.datetime.todayIn
import kotlin.test.Test
import kotlin.test.assertTrue
import kotlin.time.Clock

/**
 * The listening history as the root opens it: after three plays today, each tab lists the song with
 * its play count and the day shows the hour; the year page's card opens the year report with its
 * heat maps.
 */
@OptIn(ExperimentalTestApi::class)
class HistoryScreenTest {
    /**
     * Runs block on the Main dispatcher and blocks the test thread until it returns its value.
     */
    private fun <T> onMain(block: () -> T): T = runBlocking { withContext(Dispatchers.Main) { block() } }

    @Test
    fun tabsShowTheMinutesAndTopSongsAndTheYearReportItsHeatMaps() = runComposeUiTest {
        val song = Song(9301, "Heard Song", 0, 0, 6000, "/x/heard.mp3", "/x/heard.mp3", 0, 0, null, 0, 1, 77, 1, "", 1, "", "/x")
        val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
        runBlocking {
            MusicRepository.getInstance().insertSong(song)
            // Three 20-minute plays at 1:00, 2:00 and 3:00 today add up to one hour, which is the
            // day total awaited below.
            for (hour in 1..3) {
                val start = today.atTime(hour, 0).toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()
                HistoryRepositories.getRepository().insertPlayRecord(PlayRecord(start, 20 * 60_000L))
                HistoryRepositories.getRepository().insertPlaySongRecord(PlaySongRecord(start, song.id))
            }
        }
        val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
        val root = onMain {
            // The lifecycle is resumed so the root's children start in an active state.
            DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry().apply { resume() }), "test")
        }
        // openHistory pushes a history child onto the root stack, and its payload is the component
        // the screen is given.
        val history = onMain { root.openHistory(); (root.stack.value.active.instance as RootChild.HistoryChild).payload }
        var report by mutableStateOf<YearReportComponent?>(null)
        // report is Compose state: while it is null the history screen shows, and assigning it
        // switches the content to the report's charts.
        setContent { AppTheme(isDynamic = false) { report?.let { HistoryCharts(it) } ?: HistoryScreen(history) } }

        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("1Hour unit0Minute unit").fetchSemanticsNodes().isNotEmpty() }
        for (tab in listOf("Daily", "Week", "Month", "Year")) {
            onNodeWithText(tab).performClick()
            // Each tab must show the song's title with its play count of 3.
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Heard Song 3\u6b21").fetchSemanticsNodes().isNotEmpty() }
        }

        // The year page's card opens the year report of that year.
        onMain { (history.childStack.value.active.instance as HistoryRootComponent.Child.YearlyChild).yearly.refresh() }
        // After the refresh, the root's active child is the history page holding the year report.
        report = onMain { (root.stack.value.active.instance as RootChild.HistoryPageChild).component }
        waitUntil(timeoutMillis = 20_000) { onAllNodesWithText("Charts title", substring = true).fetchSemanticsNodes().isNotEmpty() }
        val year = report!!.state.value
        // Today lies in exactly one of the three heat lists, so the test searches all of them.
        assertTrue((year.heats1 + year.heats2 + year.heats3).any { it.date == today && it.value > 0 })
        onNodeWithText("Heard Song").assertExists()
        runBlocking { MusicRepository.getInstance().deleteSong(song.id) }
    }
}
