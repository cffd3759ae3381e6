/*
 * Renders scrolling, time-synced lyrics with Compose. LyricsSection reads the lines and the
 * current index from a LyricsController, lays the lines out in a LazyColumn and scrolls the
 * current line to an anchor placed at `fraction` of the viewport height. LyricLine draws each row:
 * it picks colour and size by whether the row is current, blurs and dims rows by their distance
 * from the anchor, and hands a tapped line's time to controller.syncToPosition. When
 * controller.hasWordLyrics is true, a non-zero mode gives the current line word-by-word alpha, a
 * timed line sweep or a word-count sweep. Both sweeps stack a dim copy of the text under a
 * full-colour copy, and drawSweepLines clips the full-colour copy using its TextLayoutResult,
 * which onTextLayout captures.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.analytics.AnalyticsTracker
import com.norvitix.puremusic.media.compose.drivescan.throttledClickable
import com.norvitix.puremusic.media.util.PlatformUtils
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.no_lyrics
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Each parameter's role follows from where it is passed. lineIndex becomes the controller's mode
 * and each row's mode. value is the current line's colour, and lineStart colours the other lines
 * and the empty message. lineEnd is the current line's font size and highlightColor the size of
 * the other lines. selected centres the text. highlighted enables user scrolling, the larger
 * current line and tap handling. autoScroll sets whether blur and the edge fade start on.
 */
@Composable
fun LyricsSection(
    lineIndex: Int,
    value: MutableValue<Color>,
    lineStart: Color,
    lineEnd: TextUnit,
    highlightColor: TextUnit,
    fontWeight: FontWeight,
    selected: Boolean = false,
    highlighted: Boolean = true,
    autoScroll: Boolean,
    fraction: Float,
    onClick: (() -> Unit)? = null
) {
    var modifier: Modifier = Modifier.fillMaxSize()
    if (onClick != null) {
        // Without onClick the box takes no clicks of its own; taps on rows are handled separately
        // in LyricLine.
        modifier = modifier.throttledClickable { onClick() }
    }
    // This is remembered without a key, so it keeps the first autoScroll value and later changes
    // of that parameter do not reset it. Only the scroll collector below receives the state object
    // and can change it.
    val effectsEnabled = remember { mutableStateOf(autoScroll) }
    BoxWithConstraints(modifier = modifier) {
        val listState = rememberLazyListState()
        val scope = rememberCoroutineScope()
        // Stays true until the first change of the current index is handled. That first move goes
        // through AutoScrollToLine with the anchor, and later ones go through
        // ScrollAnimationAction.
        val isFirstScroll = remember { mutableStateOf(true) }
        // Remembered without a key, so a later lineIndex does not rebuild the controller. Each row
        // still receives the new mode directly as LyricLine's mode.
        val controller = remember { LyricsController(lineIndex) }
        val lines by controller.lyricLines.subscribeAsState()
        if (lines.isNotEmpty()) {
            var listModifier: Modifier = Modifier.fillMaxWidth().fillMaxHeight()
            if (effectsEnabled.value) {
                // Fades the list out at its top and bottom edges.
                val fadeBrush = remember {
                    Brush.verticalGradient(
                        0f to Color.Transparent,
                        0.1f to Color.Black,
                        0.9f to Color.Black,
                        1f to Color.Transparent
                    )
                }
                // Offscreen compositing limits the DstIn rectangle to this list's own pixels. The
                // list is drawn first, then each pixel keeps its alpha multiplied by the brush's
                // alpha, so the top and bottom 10% fade to transparent.
                listModifier = listModifier
                    .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                    .drawWithContent {
                        drawContent()
                        drawRect(brush = fadeBrush, blendMode = BlendMode.DstIn)
                    }
            }
            // The padding lets the first and last lines reach the anchor. With maxHeight 600.dp
            // and fraction 0.3, there are 180.dp of space above the first line and 420.dp below
            // the last.
            LazyColumn(
                modifier = listModifier,
                state = listState,
                contentPadding = PaddingValues(top = maxHeight * fraction, bottom = maxHeight * (1f - fraction)),
                userScrollEnabled = highlighted
            ) {
                itemsIndexed(lines) { index, line ->
                    LyricLine(
                        synced = controller.hasWordLyrics,
                        mode = lineIndex,
                        line = line,
                        color = value,
                        normalColor = lineStart,
                        currentFontSize = lineEnd,
                        fontSize = highlightColor,
                        fontWeight = fontWeight,
                        centered = selected,
                        highlighted = highlighted,
                        currentIndex = controller.currentIndex,
                        progress = controller.playbackIndex,
                        index = index,
                        lines = lines,
                        controller = controller,
                        listState = listState,
                        blurEnabled = effectsEnabled.value,
                        fraction = fraction
                    )
                }
            }
        } else {
            Text(
                text = stringResource(Res.string.no_lyrics),
                modifier = Modifier.align(Alignment.Center),
                color = lineStart,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // Rebuilt only when the line count changes, and below it is read only for its size.
        val lineItems = remember(lines.size) {
            val items = ArrayList<LyricItem>(lines.size)
            for (i in 0 until lines.size) {
                items.add(LyricItem(lines[i]))
            }
            items
        }
        val currentIndex by controller.currentIndex.subscribeAsState()
        // The collector is attached only while highlighted, which is also the only case in which
        // userScrollEnabled lets the user scroll.
        if (highlighted) {
            LaunchedEffect(listState) {
                snapshotFlow { listState.isScrollInProgress }
                    .distinctUntilChanged()
                    // A user's scroll drops blur and edge fade and stops following playback until
                    // a while after it ends; the view's own scrolls do neither.
                    .collect(ScrollStateCollector(autoScroll, controller, effectsEnabled, scope))
            }
        }
        // Reruns on each change of the current index and cancels the previous run. The scrolls are
        // launched in `scope`, though, so a scroll already started is not cancelled when this
        // effect restarts.
        LaunchedEffect(currentIndex) {
            val index = currentIndex
            val viewportSize = listState.layoutInfo.viewportEndOffset - listState.layoutInfo.viewportStartOffset
            // Position in the viewport where the current line should be centered.
            val anchor = listState.layoutInfo.viewportStartOffset + (viewportSize * fraction).roundToInt()
            if (lineItems.size >= index) {
                val visibleItems = listState.layoutInfo.visibleItemsInfo
                val item = visibleItems.firstOrNull { it.index == index }
                // offset is how far the row's centre lies past the anchor. A viewport from 0 to
                // 1000 with fraction 0.3 gives anchor 300, so a row at offset 250 with size 100
                // gives 0, and the same row at 450 gives 200. If the current row is not laid out,
                // the distance falls back to the second visible row's, and to 0 when fewer than
                // two rows are visible.
                val offset = if (item != null) {
                    item.offset + item.size / 2 - anchor
                } else if (visibleItems.size > 1) {
                    visibleItems[1].offset + visibleItems[1].size / 2 - anchor
                } else {
                    0
                }
                // The flag is cleared before launching, so an index change that arrives during the
                // first scroll takes the animated path.
                if (isFirstScroll.value) {
                    isFirstScroll.value = false
                    scope.launch { AutoScrollToLine(controller, listState, index, anchor)() }
                } else {
                    // Scrolling by a pixel offset centres a visible row on the anchor.
                    scope.launch { ScrollAnimationAction(controller, item, listState, offset, index)() }
                }
            }
        }
        // The controller stays bound to this list state and the section's scope while the section
        // is composed, and stop runs when the section leaves the composition.
        DisposableEffect(listState) {
            controller.bind(listState, scope)
            onDispose { controller.stop() }
        }
    }
}

/**
 * currentIndex and progress (the controller's playbackIndex) are observed here, so each row
 * recomposes on their changes by itself. isCurrent chooses between activeColor and normalColor
 * and, when highlighted, between the two font sizes.
 */
@Composable
private fun LyricLine(
    synced: Boolean,
    mode: Int,
    line: LyricsEntry,
    color: MutableValue<Color>,
    normalColor: Color,
    currentFontSize: TextUnit,
    fontSize: TextUnit,
    fontWeight: FontWeight,
    centered: Boolean = false,
    highlighted: Boolean,
    currentIndex: MutableValue<Int>,
    progress: MutableValue<Int>,
    index: Int,
    lines: List<LyricsEntry>,
    controller: LyricsController,
    listState: LazyListState,
    blurEnabled: Boolean,
    fraction: Float
) {
    val isCurrent = currentIndex.subscribeAsState().value == index
    val paddingFactor = if (highlighted) 0.6f else 0.3f
    val colorState = color.subscribeAsState()
    // An unspecified colour means no custom colour was picked, so the theme's body text colour is
    // used.
    val activeColor = if (colorState.value == Color.Unspecified) {
        MaterialTheme.typography.bodyLarge.color
    } else {
        colorState.value
    }
    val textColor = if (isCurrent) activeColor else normalColor
    // Only a highlighted section enlarges the current line; otherwise every row uses fontSize.
    val textSize = if (highlighted) {
        if (isCurrent) currentFontSize else fontSize
    } else {
        fontSize
    }
    val textAlign = if (centered) TextAlign.Center else TextAlign.Start
    // Padding scales with text size. At 20.sp with density 2 and font scale 1 the text is 40 px,
    // giving 24 px (12.dp) above and below when highlighted, or 12 px when not.
    val verticalPadding = with(LocalDensity.current) { (textSize.roundToPx() * paddingFactor).toDp() }
    var modifier: Modifier = Modifier.fillMaxWidth()
    if (blurEnabled) {
        // Blurs and dims lines by their distance from the anchor position.
        modifier = modifier.graphicsLayer {
            // This block runs in the layer phase and reads the layout info there, so scrolling
            // updates blur and alpha without recomposing the row. A row missing from
            // visibleItemsInfo gets no effect.
            val item = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
            if (item != null) {
                val viewportSize = listState.layoutInfo.viewportEndOffset - listState.layoutInfo.viewportStartOffset
                val distance = abs(
                    listState.layoutInfo.viewportStartOffset + (viewportSize * fraction).roundToInt() -
                        (item.offset + item.size / 2f)
                )
                if (!isCurrent) {
                    // The distance from the anchor to the row's centre is divided by half the
                    // viewport. With a 1000 px viewport and fraction 0.3 the anchor is at 300. A
                    // row centred at 550 gets ratio 0.5, a blur of 4.dp and alpha 0.8; one centred
                    // at 800 or beyond gets ratio 1, 8.dp and alpha 0.6.
                    val ratio = (distance / (viewportSize * 0.5f)).coerceIn(0f, 1f)
                    val radius = ratio * 8.dp.toPx()
                    // The radius is 0 only when the centre sits exactly on the anchor, and then
                    // the effect is cleared rather than set to a zero blur.
                    if (radius > 0f) {
                        renderEffect = BlurEffect(radius, radius)
                        alpha = 1f - ratio * 0.4f
                    } else {
                        renderEffect = null
                        alpha = 1f
                    }
                } else {
                    renderEffect = null
                    alpha = 1f
                }
            } else {
                renderEffect = null
                alpha = 1f
            }
        }
    }
    // Rows on TV and in sections that are not highlighted take no taps. On desktop presses are
    // still tracked but show no indication.
    if (highlighted && !PlatformUtils.isTv()) {
        val interactionSource = remember { MutableInteractionSource() }
        val indication = if (PlatformUtils.isDesktop()) null else LocalIndication.current
        rememberCoroutineScope()
        // Clipping before the indication keeps press feedback inside rounded 8.dp corners.
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .indication(interactionSource, indication)
            .pointerInput(Unit) {
                // Because onDoubleTap is set, detectTapGestures waits out the double-tap timeout
                // before calling onTap, so a single tap seeks only after that delay. A double tap
                // only logs the event and does not seek.
                detectTapGestures(
                    onDoubleTap = { AnalyticsTracker.logEvent("lyric_click", emptyMap()) },
                    onPress = { offset ->
                        val press = PressInteraction.Press(offset)
                        interactionSource.emit(press)
                        if (tryAwaitRelease()) {
                            // Each Press is paired with a Release or a Cancel, so the indication
                            // does not stay in its pressed state.
                            interactionSource.emit(PressInteraction.Release(press))
                        } else {
                            interactionSource.emit(PressInteraction.Cancel(press))
                        }
                    },
                    onTap = {
                        if (line.time > 0L) {
                            // A line at time 0 or below is never sought on tap, and the Long time
                            // is narrowed to Int.
                            controller.syncToPosition(line.time.toInt())
                        }
                    }
                )
            }
    }
    Column(
        modifier = modifier.padding(horizontal = 8.dp, vertical = verticalPadding)
    ) {
        // Special rendering needs all three conditions. Other rows, and unknown modes, fall back
        // to plain joinedText in textColor.
        if (synced && mode != 0 && isCurrent) {
            when (mode) {
                1 -> {
                    val positionMs by progress.subscribeAsState()
                    val annotatedText = buildAnnotatedString {
                        // Only the first part is styled word by word, from that part's own words.
                        // Later parts are appended whole at 0.6 alpha, and a newline separates
                        // each part.
                        line.entries.forEachIndexed { partIndex, part ->
                            if (partIndex == 0) {
                                // Word times are multiplied by 1000 to compare with the progress
                                // value, so a word from 1.0 to 2.0 spans 1000 to 2000.
                                part.words?.forEachIndexed { _, word ->
                                    val start = (word.startTime * 1000.0).toLong()
                                    val end = (word.endTime * 1000.0).toLong()
                                    val duration = end - start
                                    val active = start <= positionMs && positionMs <= end
                                    val passed = positionMs > end
                                    // Progress through an active word is eased with smoothstep,
                                    // t·t·(3 − 2t). For a word from 1000 to 2000, position 1500
                                    // gives t 0.5 and sung 0.5, and position 1250 gives t 0.25 and
                                    // sung about 0.156. An active zero-length word gets 0.
                                    val sung = if (passed) {
                                        1f
                                    } else if (active && duration > 0L) {
                                        val t = ((positionMs - start).toFloat() / duration).coerceIn(0f, 1f)
                                        t * t * (3f - t * 2f)
                                    } else {
                                        0f
                                    }
                                    // Words not yet reached get alpha 0.35, an active word rises
                                    // from 0.5 to 1 (0.75 at its midpoint), and passed words get
                                    // 1. Both ends count as active, so exactly at the end a word
                                    // is active with sung 1.
                                    val alpha = if (passed) 1f else if (active) 0.5f + 0.5f * sung else 0.35f
                                    withStyle(SpanStyle(color = activeColor.copy(alpha = alpha), fontWeight = fontWeight)) {
                                        append(word.text)
                                    }
                                }
                            } else {
                                withStyle(SpanStyle(color = activeColor.copy(alpha = 0.6f), fontWeight = fontWeight)) {
                                    append(part.text)
                                }
                            }
                            if (partIndex != line.entries.size - 1) {
                                append("\n")
                            }
                        }
                    }
                    Text(
                        text = annotatedText,
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = textSize,
                        textAlign = textAlign,
                        lineHeight = textSize * 1.2f
                    )
                }
                // Mode 2 sweeps by time across the whole line and mode 3 by the count of words
                // sung. Both get lines and index to find this row's entry.
                2 -> LineSweepLyric(
                    modifier = Modifier.fillMaxWidth(),
                    color = activeColor,
                    fontSize = textSize,
                    textAlign = textAlign,
                    lineHeight = textSize * 1.2f,
                    fontWeight = fontWeight,
                    progress = progress,
                    lines = lines,
                    index = index
                )
                3 -> WordSweepLyric(
                    modifier = Modifier.fillMaxWidth(),
                    color = activeColor,
                    fontSize = textSize,
                    textAlign = textAlign,
                    lineHeight = textSize * 1.2f,
                    fontWeight = fontWeight,
                    progress = progress,
                    lines = lines,
                    index = index
                )
                else -> Text(
                    text = line.joinedText,
                    modifier = Modifier.fillMaxWidth(),
                    color = textColor,
                    fontSize = textSize,
                    fontWeight = fontWeight,
                    textAlign = textAlign,
                    lineHeight = textSize * 1.2f
                )
            }
        } else {
            Text(
                text = line.joinedText,
                modifier = Modifier.fillMaxWidth(),
                color = textColor,
                fontSize = textSize,
                fontWeight = fontWeight,
                textAlign = textAlign,
                lineHeight = textSize * 1.2f
            )
        }
    }
}

// Sweeps the line from its start to its end, using word timings when present
// and otherwise the start of the next line.
@Composable
private fun LineSweepLyric(
    modifier: Modifier,
    color: Color,
    fontSize: TextUnit,
    textAlign: TextAlign,
    lineHeight: TextUnit,
    fontWeight: FontWeight,
    progress: MutableValue<Int>,
    lines: List<LyricsEntry>,
    index: Int
) {
    val line = lines[index]
    val start: Long
    val end: Long
    // Without word timings the sweep runs from this line's time to the next line's time. The last
    // line gets end 0, which below means fully swept.
    if (line.words.isNullOrEmpty()) {
        start = line.time
        end = if (index < lines.size - 1) lines[index + 1].time else 0L
    } else {
        val firstWord = line.words.firstOrNull()
        // With words, the sweep spans from the first word's start to the last word's end,
        // multiplied by 1000 as in mode 1.
        start = if (firstWord != null) (firstWord.startTime * 1000.0).toLong() else 0L
        val lastWord = line.words.lastOrNull()
        end = if (lastWord != null) (lastWord.endTime * 1000.0).toLong() else 0L
    }
    val positionMs by progress.subscribeAsState()
    // With start 10000, end 14000 and position 12000 the fraction is 0.5. A position before start
    // clamps to 0, and one after end clamps to 1.
    val sweepFraction = if (end == 0L) {
        1f
    } else {
        ((positionMs - start).toFloat() / (end - start)).coerceIn(0f, 1f)
    }
    // The captured layout is dropped when the text style changes, so drawing falls back to
    // unclipped content until onTextLayout supplies a fresh one.
    val layoutResult = remember(fontSize, textAlign, lineHeight, fontWeight) {
        mutableStateOf<TextLayoutResult?>(null)
    }
    // A 0.35-alpha copy of joinedText lies under the full-colour overlay, and only the swept part
    // of the overlay is drawn, so unswept text shows dim.
    Box(modifier = modifier) {
        Text(
            text = line.joinedText,
            modifier = Modifier.fillMaxWidth(),
            color = color.copy(alpha = 0.35f),
            fontSize = fontSize,
            fontWeight = fontWeight,
            textAlign = textAlign,
            lineHeight = lineHeight
        )
        // The overlay colours the first part fully and later parts at 0.6 alpha, with a newline
        // between parts.
        val annotatedText = buildAnnotatedString {
            line.entries.forEachIndexed { partIndex, part ->
                if (partIndex == 0) {
                    withStyle(SpanStyle(color = color)) {
                        append(part.text)
                    }
                } else {
                    withStyle(SpanStyle(color = color.copy(alpha = 0.6f))) {
                        append(part.text)
                    }
                }
                if (partIndex != line.entries.size - 1) {
                    append("\n")
                }
            }
        }
        Text(
            text = annotatedText,
            modifier = Modifier.fillMaxWidth().drawWithContent {
                // Before the first layout arrives, the whole overlay is drawn unclipped.
                val layout = layoutResult.value
                if (layout == null) {
                    drawContent()
                    return@drawWithContent
                }
                // Only the first paragraph, up to the first line break, follows sweepFraction, and
                // every later paragraph is drawn fully swept. Breaks are found in joinedText at
                // offsets from the overlay's layout, so the two texts must match character for
                // character.
                var lastLine = drawSweepLines(line.joinedText, layout, 0, sweepFraction, this)
                while (lastLine < layout.lineCount - 1) {
                    lastLine = drawSweepLines(line.joinedText, layout, lastLine + 1, 1f, this)
                }
            },
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            textAlign = textAlign,
            lineHeight = lineHeight,
            onTextLayout = { layoutResult.value = it }
        )
    }
}

// Sweeps the line by the number of words already sung plus the part of the current word.
@Composable
private fun WordSweepLyric(
    modifier: Modifier,
    color: Color,
    fontSize: TextUnit,
    textAlign: TextAlign,
    lineHeight: TextUnit,
    fontWeight: FontWeight,
    progress: MutableValue<Int>,
    lines: List<LyricsEntry>,
    index: Int
) {
    val line = lines[index]
    val positionMs by progress.subscribeAsState()
    // lastPassed is the index of the last word that ended before the position. partial is the
    // clamped progress through the first word not yet ended. Each stays null when there is no such
    // word.
    var lastPassed: Int? = null
    var partial: Float? = null
    // A line without word timings (an empty line, say) has no words and is not swept.
    val words = line.words.orEmpty()
    for (i in 0 until words.size) {
        val word = words[i]
        val end = (word.endTime * 1000.0).roundToInt()
        val start = (word.startTime * 1000.0).roundToInt()
        if (positionMs <= end) {
            // Partial is clamped, so a position in the gap before the current word's start keeps
            // the sweep at the words already sung. A zero-length word divides by zero.
            partial = ((positionMs - start).toFloat() / (end - start)).coerceIn(0f, 1f)
            break
        }
        lastPassed = i
    }
    // Every word counts equally, however wide it is. With 4 words and the position halfway through
    // the third, lastPassed is 1 and partial 0.5, giving (1 + 1 + 0.5) / 4 = 0.625. After the last
    // word ends the result is 4 / 4 = 1, and before the first word starts it is 0.
    val sweepFraction = if (lastPassed != null && partial != null) {
        (lastPassed + 1 + partial) / words.size
    } else if (lastPassed != null) {
        (lastPassed + 1).toFloat() / words.size
    } else if (partial != null) {
        partial / words.size
    } else {
        // Reached only for a line without words. The sweep is then 0.
        0f
    }
    val layoutResult = remember(fontSize, textAlign, lineHeight, fontWeight) {
        mutableStateOf<TextLayoutResult?>(null)
    }
    // Drawing works as in LineSweepLyric: a dim base copy, and an overlay clipped by
    // drawSweepLines with its first paragraph swept and later ones full.
    Box(modifier = modifier) {
        Text(
            text = line.joinedText,
            modifier = Modifier.fillMaxWidth(),
            color = color.copy(alpha = 0.35f),
            fontSize = fontSize,
            fontWeight = fontWeight,
            textAlign = textAlign,
            lineHeight = lineHeight
        )
        val annotatedText = buildAnnotatedString {
            line.entries.forEachIndexed { partIndex, part ->
                if (partIndex == 0) {
                    withStyle(SpanStyle(color = color)) {
                        append(part.text)
                    }
                } else {
                    withStyle(SpanStyle(color = color.copy(alpha = 0.6f))) {
                        append(part.text)
                    }
                }
                if (partIndex != line.entries.size - 1) {
                    append("\n")
                }
            }
        }
        Text(
            text = annotatedText,
            modifier = Modifier.fillMaxWidth().drawWithContent {
                val layout = layoutResult.value
                if (layout == null) {
                    drawContent()
                    return@drawWithContent
                }
                var lastLine = drawSweepLines(line.joinedText, layout, 0, sweepFraction, this)
                while (lastLine < layout.lineCount - 1) {
                    lastLine = drawSweepLines(line.joinedText, layout, lastLine + 1, 1f, this)
                }
            },
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            textAlign = textAlign,
            lineHeight = lineHeight,
            onTextLayout = { layoutResult.value = it }
        )
    }
}

// Draws the content clipped to the swept part of the visual lines from startLine up to the
// next line break, and returns the last of those lines.
private fun ContentDrawScope.drawSweepLines(
    text: String,
    layout: TextLayoutResult,
    startLine: Int,
    progress: Float,
    contentScope: ContentDrawScope
): Int {
    // Both callers pass the receiver itself as contentScope, so clipRect and drawContent act on
    // the same scope.
    var totalWidth = 0f
    var endLine = layout.lineCount - 1
    // Widths are summed from startLine through the line that ends the paragraph. If no line ends
    // in a break, endLine stays at the last line.
    for (i in startLine until layout.lineCount) {
        val left = layout.getLineLeft(i)
        totalWidth += layout.getLineRight(i) - left
        // A visual line ending in a line break closes the paragraph. Lines wrapped only by width
        // add their widths to the same total. An empty text has no last character.
        if (text.getOrNull(layout.getLineEnd(i) - 1) == '\n') {
            endLine = i
            break
        }
    }
    var remaining = progress * totalWidth
    for (i in startLine until endLine + 1) {
        val left = layout.getLineLeft(i)
        val right = layout.getLineRight(i)
        val width = right - left
        if (remaining >= width) {
            // Each clip covers one line's own box, so in centred text each line sweeps from its
            // own left edge.
            clipRect(left, layout.getLineTop(i), right, layout.getLineBottom(i), ClipOp.Intersect) {
                contentScope.drawContent()
            }
        } else {
            val clipRight = left + (right - left) * (remaining / width)
            // Once remaining has gone negative, later lines get a clip edge left of their start
            // and are not drawn.
            if (clipRight > left) {
                clipRect(left, layout.getLineTop(i), clipRight, layout.getLineBottom(i), ClipOp.Intersect) {
                    contentScope.drawContent()
                }
            }
        }
        remaining -= width
    }
    // The caller resumes at endLine + 1, so each call uses up at least one line and the caller's
    // loop ends.
    return endLine
}
