/*
 * Wraps Material3's filled Button, passing on the click, modifier, enabled flag and content and
 * adding nothing.
 */
package com.norvitix.puremusic.media.compose.widget

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A filled button (Material3 [Button]) around [content]. */
@Composable
fun AppButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) {
    // When enabled is false, the button ignores clicks and draws in Material's disabled colours.
    Button(onClick = onClick, modifier = modifier, enabled = enabled, content = content)
}
