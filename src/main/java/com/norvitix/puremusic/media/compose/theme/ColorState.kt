/*
 * Holds a set of theme colours and a text style as Compose snapshot state, so any composable that
 * reads a property is recomposed when that property is reassigned. Each value lives in its own
 * private MutableState, and the properties read or write that state directly. The role-named
 * properties after the second constructor are only aliases onto those same states. Either
 * constructor fills every state once; after that, only the five read-write colour properties and
 * their aliases can change anything.
 */
package com.norvitix.puremusic.media.compose.theme

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/**
 * The primary constructor maps each argument straight to the state of the same name; the secondary
 * constructor only renames roles before delegating here.
 */
class ColorState(
    enabled: Boolean,
    primary: Color,
    onPrimary: Color,
    secondary: Color,
    onSecondary: Color,
    background: Color,
    surface: Color,
    error: Color,
    onBackground: Color,
    onSurface: Color,
    outline: Color,
    textStyle: TextStyle
) {
    /**
     * Private and never reassigned, so isEnabled keeps its constructor value for the whole life of
     * the object.
     */
    private val enabledState: MutableState<Boolean> = mutableStateOf(enabled)
    private val primaryState: MutableState<Color> = mutableStateOf(primary)
    private val onPrimaryState: MutableState<Color> = mutableStateOf(onPrimary)
    private val secondaryState: MutableState<Color> = mutableStateOf(secondary)
    private val onSecondaryState: MutableState<Color> = mutableStateOf(onSecondary)
    private val backgroundState: MutableState<Color> = mutableStateOf(background)
    private val surfaceState: MutableState<Color> = mutableStateOf(surface)
    private val errorState: MutableState<Color> = mutableStateOf(error)
    private val onBackgroundState: MutableState<Color> = mutableStateOf(onBackground)
    private val onSurfaceState: MutableState<Color> = mutableStateOf(onSurface)
    private val outlineState: MutableState<Color> = mutableStateOf(outline)
    private val textStyleState: MutableState<TextStyle> = mutableStateOf(textStyle)

    val isEnabled: Boolean
        get() = enabledState.value

    /**
     * This setter writes primaryState, which recomposes every reader of primary and of its alias
     * textTertiary.
     */
    var primary: Color
        get() = primaryState.value
        set(value) {
            primaryState.value = value
        }

    var onPrimary: Color
        get() = onPrimaryState.value
        set(value) {
            onPrimaryState.value = value
        }

    var secondary: Color
        get() = secondaryState.value
        set(value) {
            secondaryState.value = value
        }

    var onSecondary: Color
        get() = onSecondaryState.value
        set(value) {
            onSecondaryState.value = value
        }

    var background: Color
        get() = backgroundState.value
        set(value) {
            backgroundState.value = value
        }

    /**
     * Read-only: surface, error, onSurface and textStyle keep the values passed to the
     * constructor, because nothing in the class writes their states.
     */
    val surface: Color
        get() = surfaceState.value

    val error: Color
        get() = errorState.value

    val onSurface: Color
        get() = onSurfaceState.value

    val textStyle: TextStyle
        get() = textStyleState.value

    /**
     * The theme's roles, as AppTheme names them. Each role is stored in one of the states above:
     * the page background is the accent, and the text colours are the on-colours. (The text style
     * comes second only so that this constructor's JVM signature differs from the first one's.)
     */
    constructor(
        isDark: Boolean,
        body2Semibold: TextStyle,
        secondaryFixed: Color,
        accentPrimary: Color,
        textPrimary: Color,
        textSecondary: Color,
        textTertiary: Color,
        circlePlayBarBackground: Color,
        circlePlayBarVolume: Color,
        circlePlayBarProgress: Color,
        circlePlayButtonBackground: Color,
        circlePlayButtonContent: Color
    ) : this(
        enabled = isDark,
        primary = textTertiary,
        onPrimary = textPrimary,
        secondary = secondaryFixed,
        onSecondary = textSecondary,
        background = accentPrimary,
        surface = circlePlayBarBackground,
        error = circlePlayBarProgress,
        onBackground = circlePlayButtonContent,
        onSurface = circlePlayBarVolume,
        outline = circlePlayButtonBackground,
        textStyle = body2Semibold
    )

    /**
     * These aliases hold no state of their own. For example, setting textTertiary to a colour
     * stores it in primaryState, so primary then returns that same colour.
     */
    var secondaryFixed: Color
        get() = secondary
        set(value) { secondary = value }

    var accentPrimary: Color
        get() = background
        set(value) { background = value }

    var textPrimary: Color
        get() = onPrimary
        set(value) { onPrimary = value }

    var textSecondary: Color
        get() = onSecondary
        set(value) { onSecondary = value }

    var textTertiary: Color
        get() = primary
        set(value) { primary = value }
}
