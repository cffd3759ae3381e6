/*
 * Draws a centred 36dp music-note icon in the theme's muted onSurfaceVariant colour, with 24dp
 * above and below, to fill the space of a list that has no items.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.outlineMusicNote24
import org.jetbrains.compose.resources.painterResource

/** Footer of a list with nothing in it: a muted music-note icon, centred. */
@Composable
fun EmptyView(modifier: Modifier = Modifier) {
    // The padding comes after the caller's modifier, so it is added inside whatever size or
    // placement the caller set.
    Column(
        modifier = modifier.padding(top = 24.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With a null content description, accessibility services treat the icon as decorative and
        // skip it.
        Icon(
            painter = painterResource(Res.drawable.outlineMusicNote24),
            contentDescription = null,
            modifier = Modifier.size(36.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
