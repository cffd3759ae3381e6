/*
 * Holds a composable lambda that draws the round music-note drawable as a gray icon.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.roundMusicNote24 as round_music_note_24
import org.jetbrains.compose.resources.painterResource

object EmptyPlaceholder {

    /**
     * Kept as a value so it can be passed directly to a slot that takes a composable lambda. The
     * null contentDescription marks the icon as decorative for accessibility services.
     */
    val PlaceholderContent: @Composable () -> Unit = @Composable {
        Icon(
            painter = painterResource(Res.drawable.round_music_note_24),
            contentDescription = null,
            modifier = Modifier,
            tint = Color.Gray
        )
    }
}
