/*
 * Draws a 52dp title row whose leading slot is supplied by the caller, followed by a one-line
 * title that takes the remaining width. Unlike the other title bars, it has no back handling,
 * shadow or title click of its own.
 */
package com.norvitix.puremusic.media.compose.widget

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A title bar that draws the screen's own leading [navigationIcon] before the title. */
@Composable
fun TitleBar(title: String, navigationIcon: @Composable () -> Unit, horizontalPadding: Dp) {
    // One padding value is used on both sides, and the icon slot gets no extra spacing, so the
    // caller's icon sets its own.
    Row(
        modifier = Modifier.fillMaxWidth().height(TopBarHeight).padding(horizontal = horizontalPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        navigationIcon()
        // The 7dp padding keeps the title clear of the icon, and a long title ends in an ellipsis.
        Text(
            text = title,
            modifier = Modifier.weight(1f).padding(horizontal = 7.dp),
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}
