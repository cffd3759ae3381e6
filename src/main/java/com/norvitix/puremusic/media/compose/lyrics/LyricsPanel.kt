/*
 * Draws annotated text with BasicText and reports taps as character offsets. Each new layout is
 * stored in remembered state and passed to onUpdate, and a tap looks up its offset in the latest
 * stored layout before calling onClick.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow

@Composable
fun LyricsPanel(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    softWrap: Boolean = true,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    onUpdate: (TextLayoutResult) -> Unit = {},
    onClick: (Int) -> Unit,
) {
    // Latest layout, used to map a tap position to a character offset
    val layoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }

    // Keyed on onClick, so the gesture handler restarts when a new callback is passed; taps before
    // the first layout are dropped because layoutResult is still null.
    val pressIndicator = Modifier.pointerInput(onClick) {
        detectTapGestures { position ->
            layoutResult.value?.let { result ->
                onClick(result.getOffsetForPosition(position))
            }
        }
    }

    // The caller's modifier comes first and the tap handler is chained after it; onTextLayout
    // stores each result before forwarding it, so taps map against the most recent layout.
    BasicText(
        text = text,
        modifier = modifier.then(pressIndicator),
        style = style,
        onTextLayout = { result ->
            layoutResult.value = result
            onUpdate(result)
        },
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
    )
}
