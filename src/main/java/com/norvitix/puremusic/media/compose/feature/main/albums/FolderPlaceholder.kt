/*
 * Provides one shared lazy-list item that draws only a blank spacer 76dp tall.
 */
package com.norvitix.puremusic.media.compose.feature.main.albums

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// 占位空白项
object FolderPlaceholder {
    /**
     * Held as a val, so every access returns the same lambda instance.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .height(76.dp)
        )
    }
}
