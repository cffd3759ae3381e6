/*
 * Shows an alert dialog built from a PlayerState that back presses and outside taps cannot
 * dismiss. It holds a privacy notice, a link that hands off to the root component and, when the
 * state has items, a radio list for picking one of them. The chosen position lives only in local
 * composition state and leaves the dialog only through the confirm button, which passes it to the
 * position listener. The dismiss slot runs the state's onConfirm callback. Neither button closes
 * the dialog itself, so closing is left to whoever owns the state.
 */
package com.norvitix.puremusic.media.compose.drive

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.norvitix.puremusic.media.compose.common.clickableItem as appClickable
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.StringResources
import com.norvitix.puremusic.resources.strings.StringResources4
import com.norvitix.puremusic.resources.strings.StringResources5
import com.norvitix.puremusic.resources.strings.StringResources6
import org.jetbrains.compose.resources.stringResource

/**
 * Wrapping the body in with(state) lets onBack, onConfirm, positionListener and component be used
 * without the state prefix.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun DriveSheet(
    state: PlayerState
) = with(state) {

    val items = state.items
    // Starts at 0, so the first item is preselected. It is not keyed to items, so a changed list
    // keeps the old index, and with no items, confirming still reports 0.
    var selectedIndex by remember { mutableStateOf(0) }

    // Back presses and outside taps are disabled in the properties below, so they do not raise
    // onDismissRequest and onBack is not reached that way. If positionListener is null, the
    // confirm text does nothing when tapped.
    AlertDialog(
        onDismissRequest = { onBack.invoke() },
        confirmButton = {
            Text(
                text = stringResource(StringResources.getAccept(Res.StringRes)),
                modifier = Modifier.wrapContentSize()
                    .appClickable { positionListener?.onPositionChanged(selectedIndex) }
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleMedium
            )
        },
        dismissButton = {
            Text(
                text = stringResource(StringResources5.getReject(Res.StringRes)),
                modifier = Modifier.wrapContentSize()
                    .appClickable { onConfirm.invoke() }
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
                style = MaterialTheme.typography.titleMedium
            )
        },
        title = {
            Text(text = stringResource(StringResources6.getUserPrivacy(Res.StringRes)))
        },
        text = {
            Column {
                Text(
                    text = stringResource(StringResources6.getUserPrivacy(Res.StringRes)),
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.titleMedium
                )

                // Tapping this text calls component.onPrivacyViewMore() while the dialog stays
                // composed.
                Text(
                    text = stringResource(StringResources4.getPrivacyViewMore(Res.StringRes)),
                    modifier = Modifier.appClickable { component.onPrivacyViewMore() },
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.titleMedium
                )

                // The location header and radio list appear only when there is something to pick.
                if (items.isNotEmpty()) {
                    Text(
                        text = stringResource(StringResources5.getMediaLibraryLocation(Res.StringRes)),
                        modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                        style = MaterialTheme.typography.titleMedium
                    )

                    // One radio option per item; the chosen index is reported on confirm
                    FlowRow(modifier = Modifier) {
                        // Looping over indices gives each row its position: with items ["A", "B"],
                        // tapping B's radio sets selectedIndex to 1, which confirm then reports.
                        for (index in items.indices) {
                            val item = items[index]
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                RadioButton(
                                    selected = index == selectedIndex,
                                    onClick = { selectedIndex = index }
                                )
                                // The label is not clickable, so only the radio button changes the
                                // selection.
                                Text(text = item)
                            }
                        }
                    }
                }
            }
        },
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    )
}
