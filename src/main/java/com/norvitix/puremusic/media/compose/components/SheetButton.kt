/*
 * A thin wrapper over the Material3 Button that fixes the shape and colour pair and shows the text
 * as its only content.
 */
package com.norvitix.puremusic.media.compose.components

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

/** A bottom sheet's button: [text] on a button of [shape] in [containerColor]. */
@Composable
fun SheetButton(
    text: String,
    shape: Shape,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    containerColor: Color = MaterialTheme.colorScheme.primary,
    contentColor: Color = MaterialTheme.colorScheme.onPrimary,
) {
    // Only the container and content colours are overridden, so disabled colours keep the Material
    // defaults. The button is always enabled.
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = shape,
        colors = ButtonDefaults.buttonColors(containerColor = containerColor, contentColor = contentColor),
    ) {
        Text(text)
    }
}
