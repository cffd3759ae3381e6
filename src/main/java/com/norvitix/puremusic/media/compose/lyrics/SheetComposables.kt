/*
 * Shows a modal dialog that uses the Material 3 alert dialog shape, colors and elevation, built
 * from optional title, text and action slots around a required content column. show opens a Dialog
 * without the platform default width. The slots then pass unchanged through three nested layouts:
 * a padded, full-width box that measures the free space, a surface capped to that height, and the
 * column that stacks the slots.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * The modifier reaches only the innermost column, so it styles the padded content area and not the
 * surface. Set weighted when the content may be taller than the screen, so the actions stay
 * visible.
 */
@Composable
fun show(
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    title: @Composable (() -> Unit)? = null,
    text: @Composable (() -> Unit)? = null,
    actions: @Composable (RowScope.() -> Unit)? = null,
    horizontalAlignment: Alignment.Horizontal = Alignment.CenterHorizontally,
    weighted: Boolean = false,
    content: @Composable ColumnScope.() -> Unit
) {
    // With the platform default width off, the 24 dp outer padding below, not the window's
    // default, sets the dialog's width.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        layoutColumn(
            modifier = modifier,
            weighted = weighted,
            horizontalAlignment = horizontalAlignment,
            actions = actions,
            title = title,
            text = text,
            content = content
        )
    }
}

/**
 * Padding comes after fillMaxWidth, so it insets within the full width. The system bar and IME
 * insets shrink the box further, so the maxHeight that layoutSurface reads already excludes the
 * bars and the keyboard.
 */
@Composable
private fun layoutColumn(
    modifier: Modifier,
    weighted: Boolean,
    horizontalAlignment: Alignment.Horizontal,
    actions: @Composable (RowScope.() -> Unit)?,
    title: @Composable (() -> Unit)?,
    text: @Composable (() -> Unit)?,
    content: @Composable ColumnScope.() -> Unit
) = BoxWithConstraints(
    modifier = Modifier
        .fillMaxWidth()
        .padding(24.dp)
        .systemBarsPadding()
        .imePadding(),
    contentAlignment = Alignment.Center
) {
    layoutSurface(
        modifier = modifier,
        weighted = weighted,
        horizontalAlignment = horizontalAlignment,
        actions = actions,
        title = title,
        text = text,
        content = content
    )
}

/**
 * maxHeight comes from the enclosing BoxWithConstraints. Capping the surface at it keeps a tall
 * dialog inside the padded area, and that bound is what lets the weighted body in layoutDialog
 * shrink and scroll.
 */
@Composable
private fun BoxWithConstraintsScope.layoutSurface(
    modifier: Modifier,
    weighted: Boolean,
    horizontalAlignment: Alignment.Horizontal,
    actions: @Composable (RowScope.() -> Unit)?,
    title: @Composable (() -> Unit)?,
    text: @Composable (() -> Unit)?,
    content: @Composable ColumnScope.() -> Unit
) = Surface(
    modifier = Modifier.heightIn(max = maxHeight),
    shape = AlertDialogDefaults.shape,
    color = AlertDialogDefaults.containerColor,
    tonalElevation = AlertDialogDefaults.TonalElevation
) {
    layoutDialog(
        modifier = modifier,
        weighted = weighted,
        horizontalAlignment = horizontalAlignment,
        actions = actions,
        title = title,
        text = text,
        content = content
    )
}

/**
 * The actions sit outside the body column, so a scrolling body never scrolls them out of view.
 */
@Composable
private fun layoutDialog(
    modifier: Modifier,
    weighted: Boolean,
    horizontalAlignment: Alignment.Horizontal,
    actions: @Composable (RowScope.() -> Unit)?,
    title: @Composable (() -> Unit)?,
    text: @Composable (() -> Unit)?,
    content: @Composable ColumnScope.() -> Unit
) = Column(
    modifier = modifier.padding(24.dp)
) {
    // When weighted, the body takes at most the remaining height and scrolls
    val bodyModifier = if (weighted) {
        // With fill = false, a short body keeps its natural height, while a tall one is limited to
        // the height left after the actions and then scrolls.
        Modifier
            .weight(1f, fill = false)
            .verticalScroll(rememberScrollState())
    } else {
        Modifier
    }
    Column(
        modifier = bodyModifier,
        horizontalAlignment = horizontalAlignment
    ) {
        if (title != null) {
            CompositionLocalProvider(LocalContentColor provides AlertDialogDefaults.iconContentColor) {
                // The title is always centered, whatever horizontalAlignment is, and it is drawn
                // in the alert dialog icon content color.
                Box(Modifier.align(Alignment.CenterHorizontally)) {
                    title()
                }
            }
            Spacer(Modifier.height(16.dp))
        }
        if (text != null) {
            CompositionLocalProvider(LocalContentColor provides AlertDialogDefaults.titleContentColor) {
                ProvideTextStyle(MaterialTheme.typography.headlineSmall) {
                    // With no title the text starts at the left edge, and under a title it is
                    // centered.
                    Box(
                        Modifier.align(
                            if (title == null) Alignment.Start else Alignment.CenterHorizontally
                        )
                    ) {
                        text()
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
        }
        // content follows the horizontalAlignment passed to show, because it runs in the body
        // column's scope.
        content()
    }
    if (actions != null) {
        // The actions get a wider 24 dp gap and are aligned to the end.
        Spacer(Modifier.height(24.dp))
        Row(Modifier.align(Alignment.End)) {
            CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.primary) {
                ProvideTextStyle(MaterialTheme.typography.labelLarge) {
                    actions()
                }
            }
        }
    }
}
