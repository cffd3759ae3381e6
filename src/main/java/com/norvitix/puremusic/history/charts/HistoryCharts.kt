/*
 * Renders listening-history statistics as a Compose screen with four period views: day, week,
 * month and year. HistoryScreen subscribes to the Decompose child stack of a HistoryRootComponent
 * and draws a back icon and a tab row whose clicks call selectConfig with the tab index. It hands
 * the active child's component to DailyContent, WeeklyContent, MonthlyContent or YearlyContent.
 * Each of those subscribes to its component's state and shows arrows that step the period back or
 * forward, a summary card with a chart from compose-charts, and a LazyColumn of SongListItem rows.
 * Each content function emits nothing while its chart data list is empty.
 */
package com.norvitix.puremusic.history.charts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.arkivanov.decompose.extensions.compose.stack.Children
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.common.Placeholders
import com.norvitix.puremusic.media.compose.drivescan.debouncedClickable
import com.norvitix.puremusic.media.compose.common.screenInsetsPadding
import com.norvitix.puremusic.media.compose.feature.main.song.item.SongListItem
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.baselineArrowBack24
import com.norvitix.puremusic.resources.strings.baselineArrowBackIosNew24 as baselineArrowBackIos24
import com.norvitix.puremusic.resources.strings.baselineArrowForwardIos24
import com.norvitix.puremusic.resources.strings.daily
import com.norvitix.puremusic.resources.strings.dailyStats
import com.norvitix.puremusic.resources.strings.dayUnit
import com.norvitix.puremusic.resources.strings.hourUnit
import com.norvitix.puremusic.resources.strings.minuteUnit
import com.norvitix.puremusic.resources.strings.month
import com.norvitix.puremusic.resources.strings.periodStats
import com.norvitix.puremusic.resources.strings.week
import com.norvitix.puremusic.resources.strings.weeklyStats
import com.norvitix.puremusic.resources.strings.year
import ir.ehsannarmani.compose_charts.ColumnChart
import ir.ehsannarmani.compose_charts.LineChart
import ir.ehsannarmani.compose_charts.extensions.format
import ir.ehsannarmani.compose_charts.models.BarProperties
import ir.ehsannarmani.compose_charts.models.Bars
import ir.ehsannarmani.compose_charts.models.GridProperties
import ir.ehsannarmani.compose_charts.models.HorizontalIndicatorProperties
import ir.ehsannarmani.compose_charts.models.IndicatorCount
import ir.ehsannarmani.compose_charts.models.LabelHelperProperties
import ir.ehsannarmani.compose_charts.models.LabelProperties
import ir.ehsannarmani.compose_charts.models.Line
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Top-level history screen. The tab strip and the content area below it both read the same stack
 * snapshot, so the highlighted tab and the shown content change together whenever the stack
 * changes.
 */
@Composable
fun HistoryScreen(
    component: HistoryRootComponent
) {
    Column(modifier = Modifier.screenInsetsPadding()) {
        // subscribeAsState turns the component's observable childStack into Compose state, so this
        // composable recomposes whenever the active child changes. Reading it with `by` relies on
        // the getValue import.
        val stack by component.childStack.subscribeAsState()
        // Order matters because a title's position in this list is the index passed to
        // selectConfig: daily is 0, week is 1, month is 2 and year is 3. Reordering these entries
        // changes which index each label sends.
        val tabs = listOf(
            stringResource(Res.string.daily),
            stringResource(Res.string.week),
            stringResource(Res.string.month),
            stringResource(Res.string.year)
        )
        // Used only for the outer card; each tab card below builds its own RoundedCornerShape with
        // the same 24.dp radius.
        val tabShape = RoundedCornerShape(24.dp)
        // The back icon and the tab card share this box and overlap at the start edge. The card's
        // 60.dp side padding keeps the tabs clear of the icon, which is aligned CenterStart.
        Box(
            modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // Tapping the back arrow calls navigateTo on the root component with no arguments. The
            // 14.dp padding comes after the click modifier, so it widens the clickable area around
            // the icon.
            Icon(
                painter = painterResource(Res.drawable.baselineArrowBack24),
                contentDescription = null,
                modifier = Modifier
                    .debouncedClickable { component.rootComponent.navigateTo() }
                    .padding(start = 14.dp, end = 14.dp),
                tint = MaterialTheme.colorScheme.onBackground
            )
            Card(
                modifier = Modifier.padding(start = 60.dp, end = 60.dp).fillMaxWidth(),
                shape = tabShape
            ) {
                // The tab cards are placed side by side here, and each one's weight(1f) splits the
                // row width evenly among the four titles.
                Row(modifier = Modifier.fillMaxWidth()) {
                    for (index in tabs.indices) {
                        // The loop runs over indices rather than the titles themselves, because
                        // the click handler below needs the numeric position.
                        val title = tabs[index]
                        // A tab is highlighted when the active child matches its title
                        val isSelected =
                            (stack.active.instance is HistoryRootComponent.Child.DailyChild &&
                                title == stringResource(Res.string.daily)) ||
                                (stack.active.instance is HistoryRootComponent.Child.WeeklyChild &&
                                    title == stringResource(Res.string.week)) ||
                                (stack.active.instance is HistoryRootComponent.Child.MonthlyChild &&
                                    title == stringResource(Res.string.month)) ||
                                (stack.active.instance is HistoryRootComponent.Child.YearlyChild &&
                                    title == stringResource(Res.string.year))
                        // Both colours are assigned exactly once in the if/else below, which lets
                        // them be vals without initial values.
                        val textColor: Color
                        val containerColor: Color
                        // Selected tab: white text on the theme's primary colour. Any other tab
                        // uses the titleMedium text colour and the default card container colour,
                        // so only the selected tab stands out from the surrounding card.
                        if (isSelected) {
                            textColor = Color.White
                            containerColor = MaterialTheme.colorScheme.primary
                        } else {
                            textColor = MaterialTheme.typography.titleMedium.color
                            containerColor = CardDefaults.cardColors().containerColor
                        }
                        // Each tab is its own card so that the selected one can carry a different
                        // container colour. The copy of the default card colours changes only the
                        // container and keeps everything else.
                        Card(
                            modifier = Modifier.weight(1f),
                            shape = RoundedCornerShape(24.dp),
                            colors = CardDefaults.cardColors().copy(containerColor = containerColor)
                        ) {
                            // Padding comes before debouncedClickable in the modifier chain, so
                            // the 12.dp side and 8.dp vertical margins are outside the clickable
                            // region. Only the text's own bounds respond, calling selectConfig
                            // with this tab's index, for example 2 for the month tab.
                            Text(
                                text = title,
                                modifier = Modifier
                                    .padding(start = 12.dp, end = 12.dp)
                                    .padding(vertical = 8.dp)
                                    .align(Alignment.CenterHorizontally)
                                    .debouncedClickable { component.selectConfig(index) },
                                color = textColor,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                }
            }
        }
        // Children draws the active child of the same stack snapshot that the tabs used. It fills
        // the width beneath the tab row.
        Children(stack = stack, modifier = Modifier.fillMaxWidth()) {
            // Each branch unwraps the component carried by the child and passes it to the matching
            // content composable. The parameter types give the pairing: DailyChild gives a
            // HistoryRepository, WeeklyChild a MonthlyComponent, MonthlyChild a YearlyComponent
            // and YearlyChild a HistoryStore.
            when (val child = it.instance) {
                is HistoryRootComponent.Child.DailyChild -> DailyContent(child.daily)
                is HistoryRootComponent.Child.WeeklyChild -> WeeklyContent(child.weekly)
                is HistoryRootComponent.Child.MonthlyChild -> MonthlyContent(child.monthly)
                is HistoryRootComponent.Child.YearlyChild -> YearlyContent(child.yearly)
            }
        }
    }
}

/**
 * Week view driven by a MonthlyComponent's weekState. It shows navigation arrows around the period
 * text, a summary card with a bar chart, and then one song row per entry in stats.songs.
 */
@Composable
fun WeeklyContent(weekly: MonthlyComponent) {
    // Collecting weekState as state means that previousWeek or nextWeek only have to publish new
    // WeekData; the whole list then recomposes from it.
    val stats by weekly.weekState.subscribeAsState()
    // With no day entries nothing is emitted at all: no arrows, no summary and no songs.
    if (stats.days.isNotEmpty()) {
        // One placeholder value is read once per composition and shared by every song row below.
        val placeholder = Placeholders.cover
        LazyColumn {
            // First list item: a centred row with previous and next arrows around stats.time. Each
            // arrow click only calls the component, and the displayed text updates when new state
            // arrives.
            item {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The 14.dp size is applied after the click modifier, so the tap target is the
                    // 14.dp icon itself.
                    Icon(
                        painter = painterResource(Res.drawable.baselineArrowBackIos24),
                        contentDescription = null,
                        modifier = Modifier.debouncedClickable { weekly.previousWeek() }.size(14.dp),
                        tint = MaterialTheme.colorScheme.onBackground
                    )
                    Text(
                        text = stats.time,
                        modifier = Modifier.padding(horizontal = 24.dp),
                        color = MaterialTheme.typography.titleMedium.color,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Icon(
                        painter = painterResource(Res.drawable.baselineArrowForwardIos24),
                        contentDescription = null,
                        modifier = Modifier.debouncedClickable { weekly.nextWeek() }.size(14.dp),
                        tint = MaterialTheme.colorScheme.onBackground
                    )
                }
            }
            item {
                // The summary card is its own lazy item, so it scrolls away together with the song
                // rows.
                Card(modifier = Modifier.padding(start = 16.dp, top = 18.dp, end = 16.dp).fillMaxWidth()) {
                    WeeklySummaryCard(stats)
                }
            }
            // A fixed 12.dp gap between the summary card and the first song row.
            item {
                Spacer(modifier = Modifier.height(12.dp))
            }
            // One SongListItem per track, titled with the song title, a space and the play count,
            // followed by a fixed suffix. The queueProvider pairs the full song list with the
            // tapped row's index. For example, tapping the third of five rows yields the five
            // songs and index 2.
            itemsIndexed(stats.songs) { index, track ->
                SongListItem(
                    track.song,
                    "${track.song.song.title} ${track.playCount}\u6b21",
                    weekly.feature,
                    placeholder,
                    weekly.scope,
                    0.dp,
                    { track.song },
                    true,
                    {},
                    queueProvider = { stats.songs.map { it.song } to index }
                )
            }
        }
    }
}

/**
 * Summary card for one week: a heading, the total listening time, and one bar per entry in
 * stats.days.
 */
@Composable
fun WeeklySummaryCard(stats: MonthlyComponent.WeekData) {
    // Heading, total duration, then the chart, stacked top to bottom inside the caller's Card.
    Column {
        Text(
            text = stringResource(Res.string.weeklyStats),
            modifier = Modifier.padding(start = 12.dp, top = 16.dp, end = 12.dp),
            color = MaterialTheme.typography.titleMedium.color,
            style = MaterialTheme.typography.bodyMedium
        )
        Row(
            modifier = Modifier.padding(start = 12.dp, top = 4.dp, end = 12.dp).fillMaxWidth(),
            verticalAlignment = Alignment.Bottom
        ) {
            // Hour and minute values are concatenated with their unit strings and no spaces. For
            // hour 3 and min 25 the text is "3", the hour unit, "25" and the minute unit.
            Text(
                text = "${stats.hour}${stringResource(Res.string.hourUnit)}${stats.min}" +
                    stringResource(Res.string.minuteUnit),
                color = MaterialTheme.typography.titleMedium.color,
                style = MaterialTheme.typography.titleLarge
            )
        }
        // Each day becomes one Bars group that holds a single Data value in the primary colour,
        // with the day's label under the bar. Seven day entries produce seven single-bar columns.
        val data = stats.days.map {
            Bars(it.label, listOf(Bars.Data(value = it.value, color = SolidColor(MaterialTheme.colorScheme.primary))))
        }
        // maxValue pins the top of the value axis to stats.maxValue instead of letting the chart
        // derive it from the data. Three horizontal indicators are drawn, and format(0) gives
        // their values no decimal places. animationDelay 0 starts the bar animation at once.
        ColumnChart(
            modifier = Modifier.height(180.dp).padding(horizontal = 18.dp, vertical = 18.dp).fillMaxSize(),
            data = data,
            barProperties = BarProperties(8.dp, 3.dp, Bars.Data.Radius.Rectangle(6.dp, 6.dp)),
            labelProperties = LabelProperties(
                true,
                TextStyle(color = MaterialTheme.colorScheme.onBackground, fontSize = 10.sp)
            ),
            indicatorProperties = HorizontalIndicatorProperties(
                true,
                TextStyle(color = MaterialTheme.colorScheme.onBackground, fontSize = 10.sp),
                IndicatorCount.CountBased(3),
                contentBuilder = { it.format(0) }
            ),
            gridProperties = GridProperties(xAxisProperties = GridProperties.AxisProperties(lineCount = 3)),
            labelHelperProperties = LabelHelperProperties(false),
            animationDelay = 0,
            maxValue = stats.maxValue
        )
    }
}

/**
 * Day view driven by a HistoryRepository's state. Its structure matches the week view, except that
 * the chart is built inline and the songs are passed daily.root.
 */
@Composable
fun DailyContent(daily: HistoryRepository) {
    // durationList feeds the bars. An empty list hides the entire view, including the day
    // navigation arrows.
    val stats by daily.state.subscribeAsState()
    val bars = stats.durationList
    if (bars.isNotEmpty()) {
        val placeholder = Placeholders.cover
        LazyColumn {
            item {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // previousDay and nextDay are the only ways this view changes the shown day;
                    // the label between the arrows is stats.time.
                    Icon(
                        painter = painterResource(Res.drawable.baselineArrowBackIos24),
                        contentDescription = null,
                        modifier = Modifier.debouncedClickable { daily.previousDay() }.size(14.dp),
                        tint = MaterialTheme.colorScheme.onBackground
                    )
                    Text(
                        text = stats.time,
                        modifier = Modifier.padding(horizontal = 24.dp),
                        color = MaterialTheme.typography.titleMedium.color,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Icon(
                        painter = painterResource(Res.drawable.baselineArrowForwardIos24),
                        contentDescription = null,
                        modifier = Modifier.debouncedClickable { daily.nextDay() }.size(14.dp),
                        tint = MaterialTheme.colorScheme.onBackground
                    )
                }
            }
            item {
                Card(modifier = Modifier.padding(start = 16.dp, top = 18.dp, end = 16.dp).fillMaxWidth()) {
                    Column {
                        Text(
                            text = stringResource(Res.string.dailyStats),
                            modifier = Modifier.padding(start = 12.dp, top = 16.dp, end = 12.dp),
                            color = MaterialTheme.typography.titleMedium.color,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Row(
                            modifier = Modifier.padding(start = 12.dp, top = 4.dp, end = 12.dp).fillMaxWidth(),
                            verticalAlignment = Alignment.Bottom
                        ) {
                            // Same hour-and-minute format as the weekly card, taken from this
                            // day's stats.hour and stats.min.
                            Text(
                                text = "${stats.hour}${stringResource(Res.string.hourUnit)}${stats.min}" +
                                    stringResource(Res.string.minuteUnit),
                                color = MaterialTheme.typography.titleMedium.color,
                                style = MaterialTheme.typography.titleLarge
                            )
                        }
                        // One bar per duration entry, labelled from the entry's label, with the
                        // value as bar height.
                        val data = bars.map {
                            Bars(
                                it.label,
                                listOf(Bars.Data(value = it.value, color = SolidColor(MaterialTheme.colorScheme.primary)))
                            )
                        }
                        // The value axis is capped at stats.max. As in the weekly chart, three
                        // indicators are shown with whole-number values.
                        ColumnChart(
                            modifier = Modifier.height(180.dp).padding(horizontal = 18.dp, vertical = 18.dp).fillMaxSize(),
                            data = data,
                            barProperties = BarProperties(8.dp, 3.dp, Bars.Data.Radius.Rectangle(6.dp, 6.dp)),
                            labelProperties = LabelProperties(
                                true,
                                TextStyle(color = MaterialTheme.colorScheme.onBackground, fontSize = 10.sp)
                            ),
                            indicatorProperties = HorizontalIndicatorProperties(
                                true,
                                TextStyle(color = MaterialTheme.colorScheme.onBackground, fontSize = 10.sp),
                                IndicatorCount.CountBased(3),
                                contentBuilder = { it.format(0) }
                            ),
                            gridProperties = GridProperties(
                                xAxisProperties = GridProperties.AxisProperties(lineCount = 3)
                            ),
                            labelHelperProperties = LabelHelperProperties(false),
                            animationDelay = 0,
                            maxValue = stats.max
                        )
                    }
                }
            }
            item {
                Spacer(modifier = Modifier.height(12.dp))
            }
            // Song rows mirror the weekly list. The index handed to queueProvider is the row's
            // position within stats.songs, so the queue starts at the tapped track.
            itemsIndexed(stats.songs) { index, track ->
                SongListItem(
                    track.song,
                    "${track.song.song.title} ${track.playCount}\u6b21",
                    daily.root,
                    placeholder,
                    daily.scope,
                    0.dp,
                    { track.song },
                    true,
                    {},
                    queueProvider = { stats.songs.map { it.song } to index }
                )
            }
        }
    }
}

/**
 * Month view driven by a YearlyComponent's state. It shows a line chart of counts per month, a
 * summary line and a song list, with previousMonth and nextMonth moving the period.
 */
@Composable
fun MonthlyContent(monthly: YearlyComponent) {
    val stats by monthly.state.subscribeAsState()
    // stats.count supplies both the line's values and its x-axis labels, so each point has exactly
    // one label.
    val points = stats.count
    if (points.isNotEmpty()) {
        val placeholder = Placeholders.cover
        LazyColumn {
            item {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(Res.drawable.baselineArrowBackIos24),
                        contentDescription = null,
                        modifier = Modifier.debouncedClickable { monthly.previousMonth() }.size(14.dp),
                        tint = MaterialTheme.colorScheme.onBackground
                    )
                    Text(
                        text = stats.time,
                        modifier = Modifier.padding(horizontal = 24.dp),
                        color = MaterialTheme.typography.titleMedium.color,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Icon(
                        painter = painterResource(Res.drawable.baselineArrowForwardIos24),
                        contentDescription = null,
                        modifier = Modifier.debouncedClickable { monthly.nextMonth() }.size(14.dp),
                        tint = MaterialTheme.colorScheme.onBackground
                    )
                }
            }
            item {
                Card(modifier = Modifier.padding(start = 16.dp, top = 18.dp, end = 16.dp).fillMaxWidth()) {
                    Column {
                        Text(
                            text = stringResource(Res.string.periodStats),
                            modifier = Modifier.padding(start = 12.dp, top = 16.dp, end = 12.dp),
                            color = MaterialTheme.typography.titleMedium.color,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // Built before the Row so that the summary is a single string: playCount
                        // followed by the day unit, a space, then min with the minute unit. For
                        // playCount 12 and min 40 this gives "12", the day unit, " 40" and the
                        // minute unit.
                        val summary = "${stats.playCount}${stringResource(Res.string.dayUnit)} ${stats.min}" +
                            stringResource(Res.string.minuteUnit)
                        Row(
                            modifier = Modifier.padding(start = 12.dp, top = 4.dp, end = 12.dp).fillMaxWidth(),
                            verticalAlignment = Alignment.Bottom
                        ) {
                            Text(
                                text = summary,
                                color = MaterialTheme.typography.titleMedium.color,
                                style = MaterialTheme.typography.titleLarge
                            )
                        }
                        // Line values must be Doubles, so each count is converted. A count of 7 is
                        // plotted as 7.0.
                        LineChart(
                            modifier = Modifier.height(180.dp).padding(horizontal = 18.dp, vertical = 18.dp).fillMaxSize(),
                            data = listOf(
                                Line(
                                    "",
                                    points.map { it.count.toDouble() },
                                    SolidColor(MaterialTheme.colorScheme.primary)
                                )
                            ),
                            gridProperties = GridProperties(
                                xAxisProperties = GridProperties.AxisProperties(lineCount = 3)
                            ),
                            indicatorProperties = HorizontalIndicatorProperties(
                                true,
                                TextStyle(color = MaterialTheme.colorScheme.onBackground, fontSize = 10.sp),
                                IndicatorCount.CountBased(3),
                                contentBuilder = { it.format(0) }
                            ),
                            labelHelperProperties = LabelHelperProperties(false),
                            labelProperties = LabelProperties(
                                enabled = true,
                                textStyle = TextStyle(color = MaterialTheme.colorScheme.onBackground, fontSize = 10.sp),
                                labels = points.map { it.monthNumber.toString() }
                            )
                        )
                    }
                }
            }
            item {
                Spacer(modifier = Modifier.height(12.dp))
            }
            // Song rows pass monthly.component and monthly.scope through to SongListItem. The
            // title and queue are built as in the other views.
            itemsIndexed(stats.songs) { index, track ->
                SongListItem(
                    track.song,
                    "${track.song.song.title} ${track.playCount}\u6b21",
                    monthly.component,
                    placeholder,
                    monthly.scope,
                    0.dp,
                    { track.song },
                    true,
                    {},
                    queueProvider = { stats.songs.map { it.song } to index }
                )
            }
        }
    }
}

/**
 * Year view driven by a HistoryStore. It has a year line chart, a summary with days and time, a
 * tappable card that calls refresh, and the song list.
 */
@Composable
fun YearlyContent(yearly: HistoryStore) {
    val stats by yearly.state.subscribeAsState()
    // yearCountList drives the chart. When it is empty nothing renders, including the year
    // navigation.
    val points = stats.yearCountList
    if (points.isNotEmpty()) {
        val placeholder = Placeholders.cover
        LazyColumn {
            item {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(Res.drawable.baselineArrowBackIos24),
                        contentDescription = null,
                        modifier = Modifier.debouncedClickable { yearly.previousYear() }.size(14.dp),
                        tint = MaterialTheme.colorScheme.onBackground
                    )
                    // The period label here is the numeric year turned to text, not a preformatted
                    // time string as in the other views.
                    Text(
                        text = stats.year.toString(),
                        modifier = Modifier.padding(horizontal = 24.dp),
                        color = MaterialTheme.typography.titleMedium.color,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Icon(
                        painter = painterResource(Res.drawable.baselineArrowForwardIos24),
                        contentDescription = null,
                        modifier = Modifier.debouncedClickable { yearly.nextYear() }.size(14.dp),
                        tint = MaterialTheme.colorScheme.onBackground
                    )
                }
            }
            item {
                Card(modifier = Modifier.padding(start = 16.dp, top = 18.dp, end = 16.dp).fillMaxWidth()) {
                    Column {
                        Text(
                            text = stringResource(Res.string.periodStats),
                            modifier = Modifier.padding(start = 12.dp, top = 16.dp, end = 12.dp),
                            color = MaterialTheme.typography.titleMedium.color,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // Combines three values: playSongCount with the day unit, a space, then
                        // hour and min with their units. For 30, 5 and 12 this gives "30", the day
                        // unit, " 5", the hour unit, "12" and the minute unit.
                        val summary = "${stats.playSongCount}${stringResource(Res.string.dayUnit)} ${stats.hour}" +
                            "${stringResource(Res.string.hourUnit)}${stats.min}" +
                            stringResource(Res.string.minuteUnit)
                        Row(
                            modifier = Modifier.padding(start = 12.dp, top = 4.dp, end = 12.dp).fillMaxWidth(),
                            verticalAlignment = Alignment.Bottom
                        ) {
                            Text(
                                text = summary,
                                color = MaterialTheme.typography.titleMedium.color,
                                style = MaterialTheme.typography.titleLarge
                            )
                        }
                        // Each point's hour value is used directly as the line value, without the
                        // conversion used in the monthly chart.
                        LineChart(
                            modifier = Modifier.height(180.dp).padding(horizontal = 18.dp, vertical = 18.dp).fillMaxSize(),
                            data = listOf(
                                Line(
                                    "",
                                    points.map { it.hour },
                                    SolidColor(MaterialTheme.colorScheme.primary)
                                )
                            ),
                            gridProperties = GridProperties(
                                xAxisProperties = GridProperties.AxisProperties(lineCount = 3)
                            ),
                            indicatorProperties = HorizontalIndicatorProperties(
                                true,
                                TextStyle(color = MaterialTheme.colorScheme.onBackground, fontSize = 10.sp),
                                IndicatorCount.CountBased(3),
                                contentBuilder = { it.format(0) }
                            ),
                            labelHelperProperties = LabelHelperProperties(false),
                            labelProperties = LabelProperties(
                                enabled = true,
                                textStyle = TextStyle(color = MaterialTheme.colorScheme.onBackground, fontSize = 10.sp),
                                labels = points.map { it.year.toString() }
                            )
                        )
                    }
                }
            }
            // A card whose only content is a 16.dp spacer. Clicking it calls refresh on the store,
            // and the list updates once new state is published.
            item {
                Card(
                    modifier = Modifier
                        .padding(start = 16.dp, top = 18.dp, end = 16.dp)
                        .fillMaxWidth()
                        .debouncedClickable { yearly.refresh() }
                ) {
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
            item {
                Spacer(modifier = Modifier.height(12.dp))
            }
            // Song rows use yearly.rootComponent and yearly.scope. queueProvider again returns all
            // songs paired with the tapped row's index.
            itemsIndexed(stats.songs) { index, track ->
                SongListItem(
                    track.song,
                    "${track.song.song.title} ${track.playCount}\u6b21",
                    yearly.rootComponent,
                    placeholder,
                    yearly.scope,
                    0.dp,
                    { track.song },
                    true,
                    {},
                    queueProvider = { stats.songs.map { it.song } to index }
                )
            }
        }
    }
}
