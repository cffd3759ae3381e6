/*
 * Lays out a Material checkbox and its label in one vertically centred row; the caller holds the
 * checked state and is told of changes only through onCheckedChange.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** A checkbox showing [checked] followed by [text]; ticking it calls [onCheckedChange]. */
@Composable
fun LabeledCheckbox(
    checked: Boolean,
    modifier: Modifier = Modifier,
    text: String,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
        // Tapping the label does not toggle the box; only the Checkbox itself is clickable.
        Text(text = text, style = MaterialTheme.typography.bodyLarge)
    }
}
