/*
 * Draws a menu entry's label in bodyMedium, changing its colour and weight according to selected.
 */
package com.norvitix.puremusic.media.compose.widget

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/** The label of a drop-down menu entry; the [selected] entry is drawn bold in the primary colour. */
@Composable
fun MenuItemText(text: String, selected: Boolean) {
    // Both colour and weight change, so the selection stays visible even where primary is close to
    // onSurface.
    Text(
        text = text,
        color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        style = MaterialTheme.typography.bodyMedium,
    )
}
