/*
 * Builds a year-in-review listening report screen in Compose. While the component reports loading
 * it shows only a spinner. Otherwise it shows a scrollable report: three heat-map rows of four
 * months each, three summary figures, and two-column ranked lists of top artists and top songs.
 * HistoryCharts subscribes to the component's state and loading values and passes the report data
 * and a remembered graphics layer to ChartsContent. It also overlays close and share actions on
 * top. ChartsContent records its scrolled column into that layer on every draw, so share can turn
 * the latest recording into a bitmap for component.update, and ChartsMonths sizes heat-map label
 * fonts from the width it is given.
 */
package com.norvitix.puremusic.history

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.common.screenInsetsPadding as appInsetsPadding
import com.norvitix.puremusic.media.compose.common.dpToSp
import com.norvitix.puremusic.media.compose.common.noRippleClickable
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.charts_close
import com.norvitix.puremusic.resources.strings.charts_count_label
import com.norvitix.puremusic.resources.strings.charts_count_unit
import com.norvitix.puremusic.resources.strings.charts_daily_label
import com.norvitix.puremusic.resources.strings.charts_daily_unit
import com.norvitix.puremusic.resources.strings.charts_period
import com.norvitix.puremusic.resources.strings.charts_share
import com.norvitix.puremusic.resources.strings.charts_title
import com.norvitix.puremusic.resources.strings.charts_top_items
import com.norvitix.puremusic.resources.strings.charts_top_tracks
import com.norvitix.puremusic.resources.strings.charts_total_label
import com.norvitix.puremusic.resources.strings.charts_total_unit
import com.norvitix.puremusic.resources.strings.month_1
import com.norvitix.puremusic.resources.strings.month_10
import com.norvitix.puremusic.resources.strings.month_11
import com.norvitix.puremusic.resources.strings.month_12
import com.norvitix.puremusic.resources.strings.month_2
import com.norvitix.puremusic.resources.strings.month_3
import com.norvitix.puremusic.resources.strings.month_4
import com.norvitix.puremusic.resources.strings.month_5
import com.norvitix.puremusic.resources.strings.month_6
import com.norvitix.puremusic.resources.strings.month_7
import com.norvitix.puremusic.resources.strings.month_8
import com.norvitix.puremusic.resources.strings.month_9
import com.norvitix.puremusic.resources.strings.weekday_1
import com.norvitix.puremusic.resources.strings.weekday_3
import com.norvitix.puremusic.resources.strings.weekday_5
import com.briravo.heatmap.HeatMap
import com.briravo.heatmap.model.Heat
import com.briravo.heatmap.style.DaysLabelColor
import com.briravo.heatmap.style.DaysLabelFontStyle
import com.briravo.heatmap.style.DaysLabelStyle
import com.briravo.heatmap.style.HeatColor
import com.briravo.heatmap.style.HeatMapStyle
import com.briravo.heatmap.style.HeatStyle
import com.briravo.heatmap.style.LabelPosition
import com.briravo.heatmap.style.LabelStyle
import com.briravo.heatmap.style.MonthsLabelColor
import com.briravo.heatmap.style.MonthsLabelFontStyle
import com.briravo.heatmap.style.MonthsLabelStyle
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource
import kotlin.math.roundToInt

/**
 * Shared gray for secondary text: the summary labels here and the day and month labels inside each
 * heat map.
 */
private val textColor = Color(0xFF787878)

@Composable
fun HistoryCharts(component: YearReportComponent) {
    // subscribeAsState exposes the component's values as Compose State, so any change to the
    // report data or the loading flag recomposes this screen.
    val show by component.state.subscribeAsState()
    val loading by component.loading.subscribeAsState()

    // While loading is true, neither ChartsContent nor its graphics layer is composed, so there is
    // nothing to share until loading turns false.
    if (loading) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    } else {
        Box {
            // One layer is remembered for this composition and shared by two parties:
            // ChartsContent writes into it while drawing, and the share action reads from it. Both
            // must use the same instance.
            val graphicsLayer = rememberGraphicsLayer()
            ChartsContent(show, graphicsLayer)
            // The action row is a sibling of ChartsContent inside the Box, not a child of the
            // recorded column, so the close and share labels are drawn over the report but never
            // appear in the captured bitmap.
            Row(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .appInsetsPadding()
                    .padding(top = 24.dp, end = 24.dp),
            ) {
                // Coroutines launched from this scope are tied to the composition and are
                // cancelled if the screen leaves it, including a capture that has not finished.
                val scope = rememberCoroutineScope()
                // Tapping close calls navigateTo on the component's host with no arguments; the
                // destination is decided there.
                Text(
                    stringResource(Res.string.charts_close),
                    modifier = Modifier
                        .padding(end = 12.dp)
                        .noRippleClickable { component.host.navigateTo() },
                    color = MaterialTheme.typography.titleLarge.color,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelMedium,
                )
                Text(
                    stringResource(Res.string.charts_share),
                    modifier = Modifier.noRippleClickable {
                        // Capture the rendered charts as a bitmap and hand it to the component
                        scope.launch {
                            // toImageBitmap suspends, which is why it runs inside scope.launch. It
                            // returns whatever the layer last recorded, which is the most recent
                            // draw of ChartsContent.
                            val bitmap = graphicsLayer.toImageBitmap()
                            // The bitmap is handed to the component as-is; this screen does
                            // nothing further with it after the call.
                            component.update(bitmap)
                        }
                    },
                    color = MaterialTheme.typography.titleLarge.color,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}

@Composable
private fun ChartsContent(model: YearReportComponent.ReportData, graphicsLayer: GraphicsLayer) {
    // Takes the report data and the layer to record into; the layer must be the same instance the
    // caller later converts to a bitmap.
    Box(Modifier.fillMaxSize()) {
        // Primary text color for the title, the figures and the ranked lists, taken from the
        // theme's titleMedium style instead of a fixed color.
        val lineColor = MaterialTheme.typography.titleMedium.color
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .drawWithContent {
                    // This modifier comes after verticalScroll, so its draw scope covers the full
                    // height of the scrolled content rather than just the visible viewport. The
                    // background and padding modifiers that follow are inside the recording, so
                    // the captured image includes the background color.
                    graphicsLayer.record {
                        this@drawWithContent.drawContent()
                    }
                    // Recording alone puts nothing on screen. Drawing the recorded layer back is
                    // what makes the content visible, so removing this line would leave the report
                    // blank while share still worked.
                    drawLayer(graphicsLayer)
                }
                .background(MaterialTheme.colorScheme.background)
                .appInsetsPadding()
                .padding(horizontal = 24.dp),
        ) {
            // Joins the title and the period text with a hyphen; the period string is formatted
            // with model.year.
            Text(
                stringResource(Res.string.charts_title) + "-" +
                    stringResource(Res.string.charts_period, model.year),
                modifier = Modifier.padding(top = 24.dp, bottom = 24.dp),
                color = lineColor,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )

            // maxWidth here is the column width after insets and the 24dp side padding. Each heat
            // map derives its label font size from this width, so the charts scale with the
            // screen.
            BoxWithConstraints(Modifier.fillMaxSize()) {
                val size = maxWidth
                Column(Modifier.fillMaxWidth()) {
                    // Each call receives one list of heats and the matching four month labels, in
                    // order: months 1–4, 5–8 and 9–12 for heats1, heats2 and heats3.
                    ChartsMonths(
                        model.heats1,
                        size,
                        arrayListOf(
                            stringResource(Res.string.month_1),
                            stringResource(Res.string.month_2),
                            stringResource(Res.string.month_3),
                            stringResource(Res.string.month_4),
                        ),
                    )
                    Spacer(Modifier.height(12.dp))
                    ChartsMonths(
                        model.heats2,
                        size,
                        arrayListOf(
                            stringResource(Res.string.month_5),
                            stringResource(Res.string.month_6),
                            stringResource(Res.string.month_7),
                            stringResource(Res.string.month_8),
                        ),
                    )
                    Spacer(Modifier.height(12.dp))
                    ChartsMonths(
                        model.heats3,
                        size,
                        arrayListOf(
                            stringResource(Res.string.month_9),
                            stringResource(Res.string.month_10),
                            stringResource(Res.string.month_11),
                            stringResource(Res.string.month_12),
                        ),
                    )
                }
            }

            // Three equal-weight columns split the row width into thirds: total play time, day
            // count and song count. Each shows a gray label above a value and its unit.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp),
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        stringResource(Res.string.charts_total_label),
                        color = textColor,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.labelMedium,
                    )
                    // Bottom alignment puts the small unit text on the value's baseline area; the
                    // 4dp bottom padding on the unit lifts it slightly.
                    Row(verticalAlignment = Alignment.Bottom) {
                        // Only this value sets letterSpacing to 0. The other two values keep the
                        // titleLarge style's default spacing.
                        Text(
                            model.totalPlayTime.toString(),
                            color = lineColor,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 0.sp,
                            style = MaterialTheme.typography.titleLarge,
                        )
                        Text(
                            stringResource(Res.string.charts_total_unit),
                            modifier = Modifier.padding(bottom = 4.dp),
                            color = lineColor,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        stringResource(Res.string.charts_daily_label),
                        color = textColor,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.labelMedium,
                    )
                    Row(verticalAlignment = Alignment.Bottom) {
                        Text(
                            model.dayCount.toString(),
                            color = lineColor,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleLarge,
                        )
                        Text(
                            stringResource(Res.string.charts_daily_unit),
                            modifier = Modifier.padding(bottom = 4.dp),
                            color = lineColor,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        stringResource(Res.string.charts_count_label),
                        color = textColor,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.labelMedium,
                    )
                    Row(verticalAlignment = Alignment.Bottom) {
                        Text(
                            model.totalSong.toString(),
                            color = lineColor,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleLarge,
                        )
                        Text(
                            stringResource(Res.string.charts_count_unit),
                            modifier = Modifier.padding(bottom = 4.dp),
                            color = lineColor,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp),
            ) {
                Text(
                    stringResource(Res.string.charts_top_items),
                    color = lineColor,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge,
                )
                // The row count is the entry count divided by two, rounded with ties upward, which
                // equals ceil(n / 2). For example, 5 artists give 2.5, which rounds to 3 rows; 4
                // give 2 rows; 0 give no rows and only the heading shows.
                val maxSeries = model.topArtists.size
                val seriesPerRow = 2
                val seriesRowCount = (maxSeries / 2f).roundToInt()

                // Two ranked entries per row
                repeat(seriesRowCount) { i ->
                    Row(modifier = Modifier.fillMaxWidth()) {
                        // Left index of row i. Because the row count is ceil(n / 2), this index is
                        // always inside the list.
                        val first = i * seriesPerRow
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 10.dp)
                                .weight(1f),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Ranks are shown 1-based, so index 0 is labeled 1.
                            Text(
                                "${first + 1}",
                                color = lineColor,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.labelMedium,
                            )
                            Text(
                                model.topArtists[first].artist.name,
                                modifier = Modifier.padding(start = 12.dp),
                                color = lineColor,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.bodyLarge,
                            )
                        }
                        // Right index of row i. On the last row of an odd-length list it equals
                        // the list size, and the guard below skips it.
                        val second = i * seriesPerRow + 1
                        // When the right entry is skipped, the left Row is the only weighted child
                        // and takes the whole row width.
                        if (second < model.topArtists.size) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 10.dp)
                                    .weight(1f),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    "${second + 1}",
                                    color = lineColor,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.labelMedium,
                                )
                                Text(
                                    model.topArtists[second].artist.name,
                                    modifier = Modifier.padding(start = 12.dp),
                                    color = lineColor,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.bodyLarge,
                                )
                            }
                        }
                    }
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp),
            ) {
                Text(
                    stringResource(Res.string.charts_top_tracks),
                    color = lineColor,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge,
                )
                // Same two-per-row layout and ceil(n / 2) row count as the artist list, applied to
                // top songs.
                val maxSeries = model.topSongs.size
                val seriesPerRow = 2
                val seriesRowCount = (maxSeries / 2f).roundToInt()

                // Two ranked entries per row
                repeat(seriesRowCount) { i ->
                    Row(modifier = Modifier.fillMaxWidth()) {
                        val first = i * seriesPerRow
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 10.dp)
                                .weight(1f),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                "${first + 1}",
                                color = lineColor,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.labelMedium,
                            )
                            // A song's title is read through two nested song properties of each
                            // top-song entry.
                            Text(
                                model.topSongs[first].song.song.title,
                                modifier = Modifier.padding(start = 12.dp),
                                color = lineColor,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.bodyLarge,
                            )
                        }
                        val second = i * seriesPerRow + 1
                        // Guards the right-hand cell on the last row when the song count is odd.
                        if (second < model.topSongs.size) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 10.dp)
                                    .weight(1f),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    "${second + 1}",
                                    color = lineColor,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.labelMedium,
                                )
                                Text(
                                    model.topSongs[second].song.song.title,
                                    modifier = Modifier.padding(start = 12.dp),
                                    color = lineColor,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.bodyLarge,
                                )
                            }
                        }
                    }
                }
            }

            // Bottom space so the last ranked row does not sit flush against the end of the scroll
            // and the captured image.
            Spacer(Modifier.height(24.dp))
        }
    }
}

@Composable
private fun ChartsMonths(listHeat: List<Heat>, size: Dp, monthLabels: List<String>) {
    // Each heat map keeps its own remembered list state, so the three charts scroll independently.
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // The width is divided into 19 units, and the label font is two thirds of one unit. At 360dp
    // that gives about 18.95dp per unit and about 12.63dp for labels, then converted to sp.
    val circle = 19f
    val circleSize = size / circle
    val circleSpace = circleSize / 1.5f
    // Seven weekday row labels, of which only the second, fourth and sixth entries carry text, so
    // every other row is labeled.
    val dayLabels = listOf(
        "",
        stringResource(Res.string.weekday_1),
        "",
        stringResource(Res.string.weekday_3),
        "",
        stringResource(Res.string.weekday_5),
        "",
    )

    // Starts from default styles and overrides cell padding to 1.5dp, turns tooltips off, and puts
    // day labels at the start. Both label sets use the width-derived font and the shared gray. The
    // passed-in month names are used for the month labels, and disableFutureDays is set to true.
    val style = HeatMapStyle().copy(
        HeatStyle().copy(
            color = HeatColor().copy(),
            padding = PaddingValues(1.5.dp),
            showTooltip = false,
        ),
        LabelStyle().copy(
            DaysLabelStyle(
                labelPosition = LabelPosition.START,
                labels = dayLabels,
                color = DaysLabelColor(textColor, Color.Blue),
                fontStyle = DaysLabelFontStyle(dpToSp(circleSpace)),
                padding = PaddingValues(0.dp),
                enabled = true,
            ),
            MonthsLabelStyle(
                color = MonthsLabelColor(textColor),
                fontStyle = MonthsLabelFontStyle(dpToSp(circleSpace)),
                namesOfMons = monthLabels,
            ),
        ),
        disableFutureDays = true,
    )

    // The scroll and click callbacks only print to standard output; no clicked heat or scroll
    // position reaches the component.
    HeatMap(
        data = listHeat,
        style = style,
        state = listState,
        onScrolledToTop = {
            println("Scrolled to Top")
        },
        onScrolledToBottom = {
            println("Scrolled to Bottom")
        },
        onHeatClick = { heat ->
            println("Clicked: $heat")
        },
    )
}
