/*
 * Draws one choice of corner radius as a square button. Its outline uses that radius and its label
 * names the radius. cornerRadius turns the option number into dp, and both the shape and the label
 * call it, so the two always match.
 */
package com.norvitix.puremusic.media.compose.feature.setting.corner

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The corner radius of corner option [option] (0..5), in dp. */
private fun cornerRadius(option: Int): Int = option * 4

/** The corner option's name: its radius. */
fun cornerOptionName(option: Int): String = "${cornerRadius(option)}dp"

/** One corner choice: a square with that corner, outlined in the primary colour when chosen. */
@Composable
fun CornerOptionItem(option: Int, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Option 3 gives a 12.dp radius with the label "12dp"; option 0 gives square corners and the
    // label "0dp".
    val shape = RoundedCornerShape(cornerRadius(option).dp)
    // Only the outline colour shows which option is chosen; the label style is the same either
    // way.
    val color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant
    Box(
        modifier = modifier.aspectRatio(1f).border(2.dp, color, shape).clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(cornerOptionName(option), style = MaterialTheme.typography.bodySmall)
    }
}
