/*
 * Holds one row-scoped composable that draws the cleanCache string resource as small white body
 * text from the Material 3 theme.
 */
package com.norvitix.puremusic.media.compose.feature.setting.actions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.cleanCache as clean_cache
import org.jetbrains.compose.resources.stringResource

object SettingTitleHolder {
    /**
     * Built once as a value, so every caller gets the same lambda for any RowScope content slot;
     * the modifier and color are passed by position, and the style is passed by name.
     */
    val composable: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(Res.string.clean_cache),
            Modifier,
            Color.White,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
