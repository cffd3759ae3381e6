/*
 * Draws the selection-mode controls for a list: a top bar that leaves selection mode, toggles
 * range selection and selects or clears every item, and a bottom row of actions for the current
 * selection. Both bars subscribe to selectionState.selecting and emit nothing while it is false,
 * so they appear and disappear together. The top bar reads selectingValue and allSelected to set
 * chip states and labels, and its click handlers write back into selectionState. Action callbacks
 * always run before exitSelection is called.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.drivescan.debouncedClickable
import com.norvitix.puremusic.media.compose.drivescan.throttledClickable
import com.norvitix.puremusic.media.compose.feature.search.FilterChip
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.action_add_to_playing_queue as actionAddToPlayingQueue
import com.norvitix.puremusic.resources.strings.action_add_to_playlist as actionAddToPlaylist
import com.norvitix.puremusic.resources.strings.deselectAll
import com.norvitix.puremusic.resources.strings.rangeSelect
import com.norvitix.puremusic.resources.strings.roundCardMembership24 as round_card_membership_24
import com.norvitix.puremusic.resources.strings.searchHistory
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun SelectionBar(selectionState: SelectionState) {
    // Wraps the row with a surface background and 18.dp of horizontal padding; the click modifier
    // is given an empty handler, so taps on the bar's free area do nothing.
    return SelectionBarRow(
        modifier = Modifier.background(MaterialTheme.colorScheme.surface)
            .throttledClickable(onClick = {})
            .padding(start = 18.dp, end = 18.dp),
        selectionState = selectionState
    )
}

@Composable
fun SelectionBarRow(modifier: Modifier, selectionState: SelectionState) {
    // subscribeAsState turns the Decompose value into Compose state, so this bar recomposes
    // whenever selection mode changes.
    val mselecting = selectionState.selecting.subscribeAsState()
    var selecting = mselecting
    // Nothing is emitted while selecting is false, and the subscriptions below exist only inside
    // this branch.
    if (selecting.value) {

        val mselectingState = selectionState.selectingValue.subscribeAsState()
        var selectingState = mselectingState
        val mallSelectedState = selectionState.allSelected.subscribeAsState()
        var allSelectedState = mallSelectedState

        var selectAll : String
        // The label follows allSelected: when it is true the chip offers deselectAll, otherwise it
        // shows the other string.
        if (allSelectedState.value) {
            selectAll = stringResource(Res.string.deselectAll)
        } else selectAll = stringResource(Res.string.searchHistory)
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Tapping the icon leaves selection mode through a debounced click; the icon has no
            // content description.
            Icon(
                modifier = Modifier.size(22.dp).debouncedClickable(
                    onClick = { selectionState.exitSelection() }),
                painter = painterResource(Res.drawable.round_card_membership_24),
                contentDescription = null,
                tint = MaterialTheme.typography.bodyLarge.color
            )

            // The weighted spacer takes all free width, pushing both chips to the end of the row.
            Spacer(Modifier.weight(1f))

            // The chip shows as selected while selectingValue is true; each tap flips that flag
            // and calls clearAnchor(-1), both when turning range mode on and when turning it off.
            FilterChip(
                label = resolveString(Res.string.rangeSelect),
                selected = selectingState.value,
                onClick = {
                    selectionState.selectingValue.value = !(selectingState.value)
                    selectionState.clearAnchor(-1)
                }
            )

            Spacer(Modifier.width(14.dp))

            // This chip is never drawn as selected; its label alone shows which way it acts.
            FilterChip(
                label = selectAll,
                selected = false,
                onClick = {
                    val allSelected = allSelectedState.value
                    selectionState.items.forEach { item ->
                        item.value = !allSelected
                    }
                    selectionState.finishSelection()
                }
            )
        }
    }
}

@Composable
fun SelectionBarActions(
    modifier: Modifier,
    selectionState: SelectionState,
    onAddToPlaylist: () -> Unit,
    onAddToQueue: () -> Unit
) {
    val mselecting = selectionState.selecting.subscribeAsState()
    val selecting = mselecting
    // Gated on the same selecting state as the top bar.
    if (selecting.value) {
        // Each action has weight 1f, so the two split the full width equally.
        Row(
            modifier = modifier.background(MaterialTheme.colorScheme.surface)
                .fillMaxWidth()
                .padding(top = 16.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The caller's callback runs first, and then selection mode is exited.
            Text(
                modifier = Modifier.weight(1f).throttledClickable(
                    onClick = {
                        onAddToPlaylist.invoke()
                        selectionState.exitSelection()
                    }
                ),
                text = stringResource(Res.string.actionAddToPlaylist),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelLarge
            )

            Text(
                modifier = Modifier.weight(1f).throttledClickable(
                    onClick = {
                        onAddToQueue.invoke()
                        selectionState.exitSelection()
                    }
                ),
                text = stringResource(Res.string.actionAddToPlayingQueue),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelLarge
            )

        }
    }
}
