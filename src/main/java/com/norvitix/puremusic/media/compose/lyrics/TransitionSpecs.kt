/*
 * Chooses an animation spec from the ActionButton helpers for an interaction. enterSpec and
 * exitSpec each recognize press, drag start, hover enter and focus, and return null for any other
 * interaction.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import com.norvitix.puremusic.media.compose.widget.AppButton as ActionButton

private object TransitionSpecs {

    /**
     * All four recognized interactions share fadeSpec, so only the type check decides the result.
     */
    fun enterSpec(entry: Interaction): AnimationSpec<Float>? = when (entry) {
        is PressInteraction.Press -> ActionButton.fadeSpec()
        is DragInteraction.Start -> ActionButton.fadeSpec()
        is HoverInteraction.Enter -> ActionButton.fadeSpec()
        is FocusInteraction.Focus -> ActionButton.fadeSpec()
        else -> null
    }

    /**
     * Hover enter is the only case that uses exitSpec, and the other three use slideSpec.
     */
    fun exitSpec(entry: Interaction): AnimationSpec<Float>? = when (entry) {
        is PressInteraction.Press -> ActionButton.slideSpec()
        is DragInteraction.Start -> ActionButton.slideSpec()
        is HoverInteraction.Enter -> ActionButton.exitSpec()
        is FocusInteraction.Focus -> ActionButton.slideSpec()
        else -> null
    }
}
