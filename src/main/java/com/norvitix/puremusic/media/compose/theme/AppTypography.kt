/*
 * Defines holders for the app's named text styles and its play-bar style, and the composition
 * locals that carry them down the tree. A theme builds AppTypography from Material Typography and
 * provides both values. Reading either local with no provider above it fails at once.
 */
package com.norvitix.puremusic.media.compose.theme

import androidx.compose.material3.Typography
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/** The app's named text styles, taken from the theme's Material typography. */
@Immutable
data class AppTypography(
    val headerTitle: TextStyle,
    val title: TextStyle,
    val songTitle: TextStyle,
    val itemTitle: TextStyle,
    val playerTitle: TextStyle,
    val miniPlayerTitle: TextStyle
) {
    /**
     * Four of the six names map to titleMedium; only headerTitle (titleLarge) and miniPlayerTitle
     * (titleSmall) differ.
     */
    constructor(typography: Typography) : this(
        headerTitle = typography.titleLarge,
        title = typography.titleMedium,
        songTitle = typography.titleMedium,
        itemTitle = typography.titleMedium,
        playerTitle = typography.titleMedium,
        miniPlayerTitle = typography.titleSmall
    )
}

/**
 * A static local: changing the provided value recomposes everything under the provider, not only
 * the readers, and reading it with no provider throws.
 */
val LocalAppTypography = staticCompositionLocalOf<AppTypography> { error("CompositionLocal AppTypography not present") }

/** Title style and text colours of the play bar's song line. */
@Immutable
data class AppStyle(
    val titleStyle: TextStyle,
    val textColor: Color,
    val highlightTextColor: Color
)

/**
 * Follows the same rule as LocalAppTypography, so a provider must sit above every reader.
 */
val LocalAppStyle = staticCompositionLocalOf<AppStyle> { error("CompositionLocal AppStyle not present") }
