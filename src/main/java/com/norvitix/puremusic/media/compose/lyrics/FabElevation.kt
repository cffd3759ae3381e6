/*
 * Chooses a floating button's shadow elevation from its live interactions, and provides a content
 * colour and text style to content. shadowElevation collects the source's events into a remembered
 * list. It adds presses, focuses and hovers, and removes each one when its matching release,
 * cancel, unfocus or exit arrives. The last entry still present picks the elevation. The tonal
 * elevation never changes with interaction.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/**
 * Elevations of a floating button ([PanelContent]): [defaultElevation] at rest, the others while
 * pressed, focused or hovered.
 */
class FabElevation(
    private val defaultElevation: Dp,
    private val pressedElevation: Dp,
    private val focusedElevation: Dp,
    private val hoveredElevation: Dp,
) {
    /**
     * Always the resting elevation, whatever the interaction state.
     */
    fun tonalElevation(): Dp = defaultElevation

    /** The shadow elevation for the latest press, focus or hover in [interactionSource]. */
    @Composable
    fun shadowElevation(interactionSource: InteractionSource): State<Dp> {
        // A snapshot list, so each add or remove recomposes the caller and recomputes the target.
        val interactions = remember { mutableStateListOf<Interaction>() }
        // Keyed on the source, so collection restarts whenever a different source is passed.
        LaunchedEffect(interactionSource) {
            interactionSource.interactions.collect { interaction ->
                when (interaction) {
                    is PressInteraction.Release -> interactions.remove(interaction.press)
                    is PressInteraction.Cancel -> interactions.remove(interaction.press)
                    is FocusInteraction.Unfocus -> interactions.remove(interaction.focus)
                    is HoverInteraction.Exit -> interactions.remove(interaction.enter)
                    is PressInteraction.Press, is FocusInteraction.Focus, is HoverInteraction.Enter ->
                        interactions.add(interaction)
                }
            }
        }
        // The most recent interaction wins: hovering and then pressing gives pressedElevation, and
        // releasing the press removes it so that hoveredElevation applies again.
        val target = when (interactions.lastOrNull()) {
            is PressInteraction.Press -> pressedElevation
            is FocusInteraction.Focus -> focusedElevation
            is HoverInteraction.Enter -> hoveredElevation
            else -> defaultElevation
        }
        // Hands back the same State object across recompositions, updated to the new target.
        return rememberUpdatedState(target)
    }
}

/** Provides [contentColor] and [textStyle] (merged into the current one) to [content]. */
@Composable
internal fun ProvideContentColorTextStyle(
    contentColor: Color,
    textStyle: TextStyle,
    content: @Composable () -> Unit,
) {
    // Merging keeps any properties of the surrounding style that textStyle leaves unspecified.
    val mergedStyle = LocalTextStyle.current.merge(textStyle)
    CompositionLocalProvider(
        LocalContentColor provides contentColor,
        LocalTextStyle provides mergedStyle,
        content = content,
    )
}
