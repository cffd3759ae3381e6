/*
 * Holds an empty composable row-content lambda that renders nothing.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object ItemPlaceholder {

    val content: @Composable RowScope.() -> Unit = @Composable {

    }
}
