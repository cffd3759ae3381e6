/*
 * Renders two pop-up panels for the auth session's current child, plus a function that only checks
 * that the child has the expected type. Each function casts component.child to the one type it
 * expects and throws if the child is missing or of another type. PlaylistContent shows the panel's
 * strings as a lazy vertical list, and AlbumContent shows them as wrapping, bordered chips. Both
 * place a centered card over a full-screen tinted box, add a Cancel entry that invokes only
 * panel.onClick, and request focus for the box once after the first composition.
 */
package com.norvitix.puremusic.media.compose.drive

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.cancel
import com.norvitix.puremusic.media.compose.drivescan.debouncedClickable
import com.norvitix.puremusic.media.compose.drivescan.debouncedClickable as debouncedTextClickable
import com.norvitix.puremusic.media.compose.common.dpToPx
import com.norvitix.puremusic.media.compose.common.pxToDp
import com.norvitix.puremusic.media.compose.common.statusBarHeight
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.MediaDimens
import com.norvitix.puremusic.media.util.PlatformUtils
import org.jetbrains.compose.resources.stringResource
import kotlin.math.min

/**
 * A null child throws NullPointerException and any other child type throws ClassCastException; in
 * every case nothing is drawn.
 */
@Composable
fun UnsupportedContent(
    component: DefaultRootComponent.AuthSession,
) {
    // Only checks the child type; this child has nothing to render.
    component.child!! as ChildStackStub
}

@Composable
fun PlaylistContent(
    component: DefaultRootComponent.AuthSession,
) {
    // The !! and the cast leave it to the caller to route only a ChildStackA child here, because
    // anything else throws during composition.
    val panel = component.child!! as ChildStackA
    val items = panel.items
    val screenHeight = MediaDimens.screenHeight
    // On JS the card gets a fixed width of half the screen, capped at 350: a 1000-wide screen
    // gives 350 and a 600-wide one gives 300. Elsewhere the card keeps 28 dp side margins and
    // fills the rest. The later fillMaxWidth cannot widen the JS card, because width has already
    // fixed its constraints.
    val cardModifier = if (PlatformUtils.isJs()) {
        Modifier.width(min(MediaDimens.screenWidth / 2f, 350f).dp)
    } else {
        Modifier.padding(start = 28.dp, end = 28.dp)
    }
    // remember keeps one requester across recompositions, so the requester attached to the Box is
    // the same one focused in the effect below.
    val focusRequester = remember { FocusRequester() }
    // The full-screen box tints the content behind the card and is the node that takes focus. It
    // has no click handler of its own.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0x44000000))
            .focusRequester(focusRequester),
    ) {
        Card(
            elevation = CardDefaults.cardElevation(0.dp, 0.dp, 0.dp, 0.dp, 0.dp, 0.dp),
            shape = RoundedCornerShape(12.dp, 12.dp, 12.dp, 12.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.background),
            modifier = cardModifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .wrapContentHeight(),
        ) {
            Column {
                Spacer(Modifier.height(12.dp))
                // Height left for the list, in pixels.
                val maxListHeight = dpToPx(screenHeight) - dpToPx(100.dp) - dpToPx(statusBarHeight()) * 2
                // The cap is the screen height minus 100 dp and twice the status bar height. For
                // example, an 800 dp screen with a 24 dp status bar allows about 652 dp. Long
                // lists then scroll inside the card instead of pushing Cancel off screen, and
                // because min is 0 a short list keeps its own height.
                LazyColumn(
                    modifier = Modifier.heightIn(min = 0.dp, max = pxToDp(maxListHeight)),
                ) {
                    // Row 0 gets a FirstRowPickAction and every other row gets a RowPickAction.
                    // Each action is remembered with panel, component and index as keys, so it is
                    // rebuilt only when one of those changes.
                    itemsIndexed(items) { index, item ->
                        if (index == 0) {
                            Text(
                                text = item,
                                style = MaterialTheme.typography.titleMedium,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .debouncedClickable(
                                        remember(panel, component, index) { FirstRowPickAction(panel, component, index) },
                                    )
                                    .padding(start = 23.dp, top = 12.dp, end = 24.dp, bottom = 12.dp),
                            )
                        } else {
                            Text(
                                text = item,
                                style = MaterialTheme.typography.titleMedium,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .debouncedClickable(
                                        remember(panel, component, index) { RowPickAction(panel, component, index) },
                                    )
                                    .padding(start = 23.dp, top = 12.dp, end = 24.dp, bottom = 12.dp),
                            )
                        }
                    }
                }
                Spacer(Modifier.height(18.dp))
                Box(modifier = Modifier.fillMaxWidth()) {
                    Row(
                        horizontalArrangement = Arrangement.End,
                        modifier = Modifier
                            .padding(end = 10.dp)
                            .fillMaxWidth(),
                    ) {
                        // Cancel invokes only panel.onClick and reports no index.
                        Text(
                            text = stringResource(Res.string.cancel),
                            style = MaterialTheme.typography.titleMedium,
                            modifier = Modifier
                                .wrapContentSize()
                                .debouncedTextClickable { panel.onClick.invoke() }
                                .padding(start = 16.dp, end = 16.dp),
                        )
                    }
                }
                Spacer(Modifier.height(20.dp))
            }
        }
    }
    // Keyed on Unit, this effect runs once when the panel enters composition. By then the
    // focusRequester modifier is attached, so requestFocus has a node to focus.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AlbumContent(
    component: DefaultRootComponent.AuthSession,
) {
    // Has the same contract as PlaylistContent, but the child must be a ChildStackB.
    val panel = component.child!! as ChildStackB
    val items = panel.items
    val screenHeight = MediaDimens.screenHeight
    val cardModifier = if (PlatformUtils.isJs()) {
        Modifier.width(min(MediaDimens.screenWidth / 2f, 350f).dp)
    } else {
        Modifier.padding(start = 28.dp, end = 28.dp)
    }
    val focusRequester = remember { FocusRequester() }
    // Uses the same backdrop and card layout as PlaylistContent, only with a different tint color.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0x80000000))
            .focusRequester(focusRequester),
    ) {
        Card(
            elevation = CardDefaults.cardElevation(0.dp, 0.dp, 0.dp, 0.dp, 0.dp, 0.dp),
            shape = RoundedCornerShape(12.dp, 12.dp, 12.dp, 12.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.background),
            modifier = cardModifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .wrapContentHeight(),
        ) {
            Column {
                Spacer(Modifier.height(12.dp))
                // Height left for the options, in pixels.
                val maxListHeight = dpToPx(screenHeight) - dpToPx(100.dp) - dpToPx(statusBarHeight()) * 2
                // FlowRow wraps the chips onto new lines. heightIn caps the height with the same
                // formula as the playlist list, and verticalScroll lets the wrapped rows scroll
                // within that cap. Because the padding comes after the scroll modifier, it lies
                // inside the scrolling area.
                FlowRow(
                    modifier = Modifier
                        .heightIn(min = 0.dp, max = pxToDp(maxListHeight))
                        .verticalScroll(rememberScrollState())
                        .padding(start = 12.dp, top = 12.dp, end = 12.dp),
                ) {
                    // This plain loop composes every chip at once rather than lazily, so the cost
                    // grows with the length of items.
                    for (index in items.indices) {
                        val item = items[index]
                        // The clickable wraps the outer padding, so the gap around each border is
                        // tappable too. The border sits between the two paddings, widthIn keeps
                        // the text at least 50 dp wide, and TextAlign.Center centers it within
                        // that width.
                        Text(
                            text = item,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.titleMedium,
                            modifier = Modifier
                                .debouncedClickable {
                                    // The listener receives the component and index first, and
                                    // only then does onClick run. Whatever onClick does therefore
                                    // happens after the selection has been reported.
                                    panel.itemClickListener.onItemClick(component, index)
                                    panel.onClick.invoke()
                                }
                                .padding(start = 4.dp, top = 6.dp, end = 4.dp, bottom = 6.dp)
                                .border(1.dp, MaterialTheme.colorScheme.onSurface, MaterialTheme.shapes.small)
                                .padding(start = 8.dp, top = 6.dp, end = 8.dp, bottom = 6.dp)
                                .widthIn(min = 50.dp),
                        )
                    }
                }
                Spacer(Modifier.height(18.dp))
                Box(modifier = Modifier.fillMaxWidth()) {
                    Row(
                        horizontalArrangement = Arrangement.End,
                        modifier = Modifier
                            .padding(end = 10.dp)
                            .fillMaxWidth(),
                    ) {
                        // As in PlaylistContent, Cancel calls only onClick and never reaches the
                        // item listener.
                        Text(
                            text = stringResource(Res.string.cancel),
                            style = MaterialTheme.typography.titleMedium,
                            modifier = Modifier
                                .wrapContentSize()
                                .debouncedTextClickable { panel.onClick.invoke() }
                                .padding(start = 16.dp, end = 16.dp),
                        )
                    }
                }
                Spacer(Modifier.height(20.dp))
            }
        }
    }
    // Makes the same one-time focus request as in PlaylistContent, after the requester has been
    // attached to the backdrop box.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
}
