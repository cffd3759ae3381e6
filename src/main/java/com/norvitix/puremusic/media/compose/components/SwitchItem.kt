/*
 * A settings row that pairs a label with a Material3 Switch; the caller owns the checked state.
 */
package com.norvitix.puremusic.media.compose.components

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** A row with [text] and a switch at its end showing [checked]; toggling calls [onCheckedChange]. */
@Composable
fun SwitchItem(
    checked: Boolean,
    modifier: Modifier = Modifier,
    text: String,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // A weight of 1 gives the label all the width the switch leaves, which pushes the switch
        // to the row's end.
        Text(text = text, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}
