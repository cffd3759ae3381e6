/*
 * Draws a scrollable calendar heat map with Compose. toWeeks turns the day list into Monday-first
 * columns of seven slots, with nulls for gaps. HeatMap measures the available width, picks one
 * cell size, and lays the columns out in a LazyRow between optional day-label strips, with a month
 * label above or below each column. Each cell's colour comes from its value over the largest value
 * in the list. A click stores the day as the selection, which borders the cell and shows a value
 * line above the map; reaching either scroll end calls the matching callback.
 */
package com.briravo.heatmap

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.briravo.heatmap.model.Heat
import com.briravo.heatmap.model.HeatWeek
import com.briravo.heatmap.style.DaysLabelStyle
import com.briravo.heatmap.style.HeatMapStyle
import com.briravo.heatmap.style.LabelPosition
import com.briravo.heatmap.style.MonthsLabelStyle
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.todayIn
import kotlin.time.Clock

/**
 * Calendar heat map: one column per week (Monday on top), one cell per day of [data], coloured by
 * the day's share of the largest value. Month labels mark the week where each month starts; the
 * week-day labels sit beside the columns. Cells are sized so that all weeks fit the available
 * width (between 8 and 48 dp, beyond which the weeks scroll in [state]).
 */
@Composable
fun HeatMap(
    data: List<Heat>,
    modifier: Modifier = Modifier,
    style: HeatMapStyle = HeatMapStyle(),
    state: LazyListState = rememberLazyListState(),
    onScrolledToTop: () -> Unit = {},
    onScrolledToBottom: () -> Unit = {},
    onHeatClick: (Heat) -> Unit = {},
) {
    // Regrouping runs only when data changes. MonthLabel finds columns in this same list by
    // identity, so it must be the list the LazyRow shows.
    val weeks = remember(data) { toWeeks(data) }
    // Zero for an empty list; the colour step tests maxValue > 0 before dividing by it.
    val maxValue = remember(data) { data.maxOfOrNull { it.value } ?: 0.0 }
    // Taken once with no key, so while the map stays on screen the future-day test keeps the date
    // it was first shown on.
    val today = remember { Clock.System.todayIn(TimeZone.currentSystemDefault()) }
    // Keyed on data, so a new list drops the selection; the border test below compares by
    // identity.
    var selected by remember(data) { mutableStateOf<Heat?>(null) }
    val daysStyle = style.labelStyle.daysLabelStyle
    val monthsStyle = style.labelStyle.monthsLabelStyle
    // Day labels only go beside the columns, at START or END; TOP or BOTTOM turn the strip off, as
    // does a disabled style.
    val showDays = daysStyle.enabled && daysStyle.labelPosition != LabelPosition.TOP &&
        daysStyle.labelPosition != LabelPosition.BOTTOM
    // Wrapped so the effects below, which start once per state, call the latest callbacks without
    // being restarted.
    val top by rememberUpdatedState(onScrolledToTop)
    val bottom by rememberUpdatedState(onScrolledToBottom)
    LaunchedEffect(state) {
        // snapshotFlow emits only on change, and drop(1) skips the value present at start, so a
        // list that opens at its start does not report it. The filter keeps the moments when
        // scrolling backward becomes impossible. Example: false (dropped), then true after a
        // scroll, then false on return calls top() once.
        snapshotFlow { state.canScrollBackward }.drop(1).filter { !it }.collect { top() }
    }
    LaunchedEffect(state) {
        // The same for the far end: the callback fires on arrival, not while resting there.
        snapshotFlow { state.canScrollForward }.drop(1).filter { !it }.collect { bottom() }
    }

    BoxWithConstraints(modifier) {
        // A visible day-label strip takes the width of one more cell.
        val units = weeks.size + if (showDays) 1 else 0
        // Example: 360 dp across 52 weeks plus labels is 360 / 53 ≈ 6.8 dp, raised to 8 dp, so the
        // row is 424 dp wide and scrolls. Ten weeks with labels in 330 dp give 30 dp cells.
        // coerceAtLeast(1) keeps an empty map from dividing by zero.
        val cell = (maxWidth / units.coerceAtLeast(1)).coerceIn(8.dp, 48.dp)
        Column {
            // Read into a local so the null test smart-casts; selected is a delegated var.
            val shown = selected
            if (style.heatStyle.showTooltip && shown != null) {
                // The value line borrows the day labels' colour and font size.
                BasicText(
                    "${shown.date}: ${formatValue(shown.value)}",
                    Modifier.padding(bottom = 4.dp),
                    style = TextStyle(color = daysStyle.color.contentColor, fontSize = daysStyle.fontStyle.fontSize),
                )
            }
            Row {
                if (showDays && daysStyle.labelPosition == LabelPosition.START) {
                    DaysLabels(daysStyle, monthsStyle, cell)
                }
                // With fill = false, the weeks take no more than the width left after the day
                // labels are measured, and no more than their content. An END strip therefore
                // stays visible right beside the last column while the weeks scroll.
                LazyRow(Modifier.weight(1f, fill = false), state = state) {
                    items(weeks) { week ->
                        Column {
                            // Every position other than BOTTOM puts the month label above the
                            // column, matching the spacer DaysLabels adds.
                            if (monthsStyle.showLabel && monthsStyle.position != LabelPosition.BOTTOM) {
                                MonthLabel(week, weeks, monthsStyle, cell)
                            }
                            for (day in week.days) {
                                // Missing days are null and get only the empty outer box, so the
                                // rows stay aligned across columns.
                                val heat = day as? Heat
                                val future = style.disableFutureDays && heat != null && heat.date > today
                                val heatStyle = style.heatStyle
                                val color = when {
                                    heat == null -> null
                                    future -> heatStyle.color.disabledColor
                                    // The share of the largest value picks the blend point: value
                                    // 5 with maxValue 20 gives 0.25, a quarter of the way from the
                                    // lowest to the highest colour. Zero or negative values fall
                                    // to the inactive colour.
                                    heat.value > 0 && maxValue > 0 -> lerp(
                                        heatStyle.color.activeLowestColor,
                                        heatStyle.color.activeHighestColor,
                                        (heat.value / maxValue).toFloat(),
                                    )
                                    else -> heatStyle.color.inactiveColor
                                }
                                // The outer box fixes the grid step at one cell; the style's
                                // padding is the gap between cells and shrinks the coloured box
                                // inside.
                                Box(Modifier.size(cell).padding(heatStyle.padding)) {
                                    if (heat != null && color != null) {
                                        var cellModifier = Modifier.size(cell).clip(heatStyle.shape).background(color)
                                        // Identity, not equality: only the object that was clicked
                                        // gets the border.
                                        if (heat === selected) {
                                            cellModifier = cellModifier.border(
                                                heatStyle.selectedBorder.borderWidth,
                                                heatStyle.selectedBorder.borderColor,
                                                heatStyle.shape,
                                            )
                                        }
                                        // Future cells ignore clicks, so they are neither selected
                                        // nor reported.
                                        Box(cellModifier.clickable(enabled = !future) {
                                            selected = heat
                                            onHeatClick(heat)
                                        })
                                    }
                                }
                            }
                            if (monthsStyle.showLabel && monthsStyle.position == LabelPosition.BOTTOM) {
                                MonthLabel(week, weeks, monthsStyle, cell)
                            }
                        }
                    }
                }
                if (showDays && daysStyle.labelPosition == LabelPosition.END) {
                    DaysLabels(daysStyle, monthsStyle, cell)
                }
            }
        }
    }
}

@Composable
private fun DaysLabels(style: DaysLabelStyle, monthsStyle: MonthsLabelStyle, cell: Dp) {
    // At least one cell wide, plus a 2 dp gap before the columns.
    Column(Modifier.widthIn(min = cell).padding(end = 2.dp)) {
        if (monthsStyle.showLabel && monthsStyle.position != LabelPosition.BOTTOM) {
            // Same height as the month strip, so label rows line up with cell rows when month
            // labels sit on top.
            Spacer(Modifier.height(monthsStyle.height))
        }
        // Rows run Monday to Sunday. labels[row] names each row, and a missing or empty entry
        // leaves a blank row of the same height.
        for (row in 0 until 7) {
            Box(Modifier.height(cell).widthIn(min = cell), contentAlignment = Alignment.CenterStart) {
                val label = style.labels.getOrNull(row).orEmpty()
                if (label.isNotEmpty()) {
                    BasicText(
                        label,
                        Modifier.clip(style.shape).background(style.color.containerColor).padding(style.padding),
                        style = TextStyle(
                            color = style.color.contentColor,
                            fontSize = style.fontStyle.fontSize,
                            fontWeight = style.fontStyle.fontWeight,
                        ),
                        softWrap = false,
                    )
                }
            }
        }
    }
}

/**
 * The label of the month that starts in [week] (or of the first week): the n-th month shown takes
 * the n-th of the style's names, else its English short name.
 */
@Composable
private fun MonthLabel(week: HeatWeek, weeks: List<HeatWeek>, style: MonthsLabelStyle, cell: Dp) {
    // One cell wide; the text is measured unbounded, so a name wider than a cell spills over the
    // next columns instead of wrapping.
    Box(Modifier.size(cell, style.height), contentAlignment = Alignment.CenterStart) {
        val days = week.days.filterIsInstance<Heat>()
        // A column shows a label only if it holds the first of a month, or if it is the first
        // column, which then names the month of its earliest day.
        val first = days.firstOrNull { it.date.day == 1 }?.date
            ?: if (week === weeks.first()) days.firstOrNull()?.date else null
        if (first != null) {
            // Counts the distinct year-month pairs in earlier columns that come before this
            // label's month. Example: two columns of one month ahead of the column holding the
            // next month's first give index 1, so namesOfMons[1] is used.
            val index = weeks.takeWhile { it !== week }.flatMap { it.days.filterIsInstance<Heat>() }
                .map { it.date.year * 12 + it.date.month.ordinal }.distinct().count { it < first.year * 12 + first.month.ordinal }
            // Without a style name the enum name is shortened, as FEBRUARY to Feb.
            val name = style.namesOfMons.getOrNull(index)
                ?: first.month.name.take(3).lowercase().replaceFirstChar { it.uppercase() }
            BasicText(
                name,
                Modifier.wrapContentWidth(Alignment.Start, unbounded = true)
                    .clip(style.shape).background(style.color.containerColor).padding(style.padding),
                style = TextStyle(
                    color = style.color.contentColor,
                    fontSize = style.fontStyle.fontSize,
                    fontWeight = style.fontStyle.fontWeight,
                ),
                softWrap = false,
            )
        }
    }
}

/** Groups the days into Monday-first weeks; days missing from [data] stay null. */
internal fun toWeeks(data: List<Heat>): List<HeatWeek> {
    if (data.isEmpty()) return emptyList()
    // For duplicate dates the later entry wins.
    val byDate = data.associateBy { it.date }
    val firstDay = data.minOf { it.date }
    val lastDay = data.maxOf { it.date }
    // DayOfWeek ordinals start at Monday = 0, so a Wednesday (ordinal 2) steps back two days to
    // its Monday.
    var start: LocalDate = firstDay.minus(DatePeriod(days = firstDay.dayOfWeek.ordinal))
    val weeks = ArrayList<HeatWeek>()
    // Whole weeks up to the one holding lastDay; slots after lastDay stay null.
    while (start <= lastDay) {
        val week = HeatWeek(start)
        for (i in 0 until 7) {
            week.days.add(byDate[start.plus(DatePeriod(days = i))])
        }
        weeks.add(week)
        start = start.plus(DatePeriod(days = 7))
    }
    return weeks
}

/**
 * Whole numbers print without decimals, others with one: 3.0 gives 3 and 2.75 gives 2.8. The
 * default locale picks the decimal mark.
 */
private fun formatValue(value: Double): String =
    if (value == Math.floor(value)) value.toLong().toString() else String.format("%.1f", value)
