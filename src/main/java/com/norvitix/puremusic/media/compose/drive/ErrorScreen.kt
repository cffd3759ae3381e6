/*
 * Shows a modal dialog that the user cannot dismiss, with a loading indicator above the text of an
 * ErrorState. ErrorScreen sets the dialog's look and its no-op dismiss handling and passes them to
 * ErrorDialog, which wraps BasicAlertDialog. ErrorIconRow then draws the rounded surface and pads
 * the content by 24 dp. The dialog's only input is the state's message, and it stays on screen for
 * as long as the caller keeps composing ErrorScreen.
 */
package com.norvitix.puremusic.media.compose.drive

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.LoadingIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

/**
 * 不可通过返回键或点击外部关闭的对话框，显示加载指示器和可选的消息。
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun ErrorScreen(
    state: ErrorState
) {
    // The onDismissRequest callback is empty and both dismiss flags are off, so neither a back
    // press nor a tap outside closes the dialog; it goes away only when ErrorScreen leaves
    // composition.
    ErrorDialog(
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        modifier = Modifier,
        shape = MaterialTheme.shapes.extraLarge,
        containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
        tonalElevation = 0.dp,
        onDismissRequest = {},
    ) {
        // fillMaxWidth makes the column span the dialog row, so centering places the indicator in
        // the middle; SpaceBetween matters only if the column is taller than its children.
        Column(
            Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
            content = {
                LoadingIndicator()
                if (state.message != null) {
                    // The smart cast to a non-null String works because message is a val; when the
                    // message is null, only the indicator is shown.
                    Text(
                        state.message,
                        Modifier.fillMaxWidth().padding(start = 14.dp),
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        )
    }
}

/**
 * The padding for the dialog row is built once at file level instead of on each recomposition.
 */
private val spacing24 = PaddingValues(24.dp)


/**
 * Forwards the dismiss callback, modifier and properties to BasicAlertDialog and hands the styling
 * values to ErrorIconRow, because BasicAlertDialog draws no container of its own.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ErrorDialog(
    onDismissRequest: () -> Unit,
    modifier: Modifier,
    shape: Shape,
    containerColor: Color,
    tonalElevation: Dp,
    properties: DialogProperties,
    content: @Composable () -> Unit
) {
    BasicAlertDialog(
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        properties = properties,
    ) {
        ErrorIconRow(
            content = content,
            shape = shape,
            color = containerColor,
            tonalElevation = tonalElevation,
        )
    }
}


/**
 * Draws the dialog's visible surface; if content is null, the surface still appears as an empty
 * padded row.
 */
@Composable
private fun ErrorIconRow(
    modifier: Modifier = Modifier,
    content: (@Composable () -> Unit)?,
    shape: Shape,
    color: Color,
    tonalElevation: Dp
) {
    Surface(
        modifier = modifier,
        shape = shape,
        color = color,
        tonalElevation = tonalElevation,
    ) {
        Row(
            modifier = Modifier.padding(spacing24),
            verticalAlignment = Alignment.CenterVertically,
            content = {
                content?.let { body ->
                    Box(Modifier.weight(1f, fill = false).align(Alignment.CenterVertically)) {
                        body()
                    }
                }
            }
        )
    }
}
