/*
 * Holds two composable lambdas that are built once and returned through getters, so callers get
 * the same instance every time. The first draws the system_update drawable as an icon, and the
 * second is an empty ColumnScope block.
 */
package com.norvitix.puremusic.media.compose.feature.main.player

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.system_update
import org.jetbrains.compose.resources.painterResource

object PlayerIcons {
    val iconContent: @Composable () -> Unit
        get() = iconLambda

    /**
     * Color.Unspecified leaves the drawable in its own colours, and the null contentDescription
     * leaves the icon unlabelled for accessibility.
     */
    private val iconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Res.drawable.system_update),
            contentDescription = null,
            tint = Color.Unspecified
        )
    }

    val emptyContent: @Composable ColumnScope.() -> Unit
        get() = emptyLambda

    private val emptyLambda: @Composable ColumnScope.() -> Unit = {}
}
