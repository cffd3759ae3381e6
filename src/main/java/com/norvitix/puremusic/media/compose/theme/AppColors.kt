/*
 * Defines a light and a dark Material 3 colour scheme from named role colours. Each scheme is
 * built once, when the file's top-level values initialise, by passing role values into
 * lightColorScheme or darkColorScheme; any role that is not passed keeps the library default. The
 * two palettes mirror each other, and many dark on-container and inverse colours repeat light
 * container and primary values. Only LightPrimary, LightBackground and DarkBackground are visible
 * outside this file.
 */
package com.norvitix.puremusic.media.compose.theme

import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

/**
 * Visible outside this file. LightTertiary, LightSurfaceTint and DarkInversePrimary hold the same
 * value but are separate vals, so editing this one changes none of them.
 */
val LightPrimary = Color(0xFF00668A)
private val LightOnPrimary = Color(0xFFFFFFFF)
private val LightPrimaryContainer = Color(0xFFC4E7FF)
private val LightOnPrimaryContainer = Color(0xFF024B78)
private val LightSecondary = Color(0xFF4E616D)
private val LightOnSecondary = Color(0xFFFFFFFF)
private val LightSecondaryContainer = Color(0xFFD1E5F4)
private val LightOnSecondaryContainer = Color(0xFF0A1E28)
private val LightTertiary = Color(0xFF00668A)
private val LightOnTertiary = Color(0xFFFFFFFF)
private val LightTertiaryContainer = Color(0xFFC3E8FF)
private val LightOnTertiaryContainer = Color(0xFF001E2C)
private val LightError = Color(0xFFBA1A1A)
private val LightErrorContainer = Color(0xFFFFDAD6)
private val LightOnError = Color(0xFFFFFFFF)
private val LightOnErrorContainer = Color(0xFF410002)
/**
 * Visible outside this file and equal to LightSurface, so background and surface look the same in
 * the light scheme.
 */
val LightBackground = Color(0xFFFAFAFA)
/**
 * Same value as DarkBackground and DarkSurface, so the light scheme's text colour is the dark
 * scheme's background.
 */
private val LightOnBackground = Color(0xFF191C1E)
private val LightSurface = Color(0xFFFAFAFA)
private val LightOnSurface = Color(0xFF191C1E)
private val LightSurfaceVariant = Color(0xFFDDE3EA)
private val LightOnSurfaceVariant = Color(0xFF41484D)
private val LightOutline = Color(0xFF71787E)
private val LightInverseOnSurface = Color(0xFFF0F1F3)
private val LightInverseSurface = Color(0xFF2E3133)
/**
 * Same value as DarkPrimary and DarkSurfaceTint, so light inverse-primary elements match the dark
 * scheme's primary.
 */
private val LightInversePrimary = Color(0xFF7CD0FF)

// Not referenced by either color scheme.
private val LightShadow = Color(0xFF000000)
/**
 * Equal to LightPrimary, just as DarkSurfaceTint equals DarkPrimary. surfaceTint follows primary
 * in both schemes only while these values are kept equal by hand.
 */
private val LightSurfaceTint = Color(0xFF00668A)
private val LightOutlineVariant = Color(0xFFC0C7CD)
private val LightScrim = Color(0xFF000000)

private val DarkPrimary = Color(0xFF7CD0FF)
private val DarkOnPrimary = Color(0xFF00344A)
private val DarkPrimaryContainer = Color(0xFF004C69)
/**
 * Each dark on-container colour repeats the matching light container colour, and
 * DarkOnErrorContainer likewise repeats LightErrorContainer.
 */
private val DarkOnPrimaryContainer = Color(0xFFC4E7FF)
private val DarkSecondary = Color(0xFFB5C9D7)
private val DarkOnSecondary = Color(0xFF20333E)
private val DarkSecondaryContainer = Color(0xFF374955)
private val DarkOnSecondaryContainer = Color(0xFFD1E5F4)
/**
 * Close to DarkPrimary but not equal to it, unlike the light scheme, where tertiary and primary
 * are identical.
 */
private val DarkTertiary = Color(0xFF7AD0FF)
private val DarkOnTertiary = Color(0xFF003549)
private val DarkTertiaryContainer = Color(0xFF004C68)
private val DarkOnTertiaryContainer = Color(0xFFC3E8FF)
private val DarkError = Color(0xFFFFB4AB)
private val DarkErrorContainer = Color(0xFF93000A)
private val DarkOnError = Color(0xFF690005)
private val DarkOnErrorContainer = Color(0xFFFFDAD6)
/**
 * Visible outside this file. It has the same value as DarkSurface, DarkInverseOnSurface and
 * LightOnBackground.
 */
val DarkBackground = Color(0xFF191C1E)
private val DarkOnBackground = Color(0xFFE1E2E5)
private val DarkSurface = Color(0xFF191C1E)
private val DarkOnSurface = Color(0xFFE1E2E5)
/**
 * Shared with DarkOutlineVariant and LightOnSurfaceVariant, while DarkOnSurfaceVariant reuses
 * LightOutlineVariant.
 */
private val DarkSurfaceVariant = Color(0xFF41484D)
private val DarkOnSurfaceVariant = Color(0xFFC0C7CD)
private val DarkOutline = Color(0xFF8B9297)
private val DarkInverseOnSurface = Color(0xFF191C1E)
private val DarkInverseSurface = Color(0xFFE1E2E5)
private val DarkInversePrimary = Color(0xFF00668A)

// Not referenced by either color scheme.
private val DarkShadow = Color(0xFF000000)
private val DarkSurfaceTint = Color(0xFF7CD0FF)
private val DarkOutlineVariant = Color(0xFF41484D)
private val DarkScrim = Color(0xFF000000)

// Not referenced by either color scheme.
private val Seed = Color(0xFF00668B)

/**
 * surfaceContainerHighest is the only role given an inline literal. Roles not listed, such as the
 * other surface containers, keep lightColorScheme's defaults.
 */
private val pureMusicLight = lightColorScheme(
    primary = LightPrimary,
    onPrimary = LightOnPrimary,
    primaryContainer = LightPrimaryContainer,
    onPrimaryContainer = LightOnPrimaryContainer,
    inversePrimary = LightInversePrimary,
    secondary = LightSecondary,
    onSecondary = LightOnSecondary,
    secondaryContainer = LightSecondaryContainer,
    onSecondaryContainer = LightOnSecondaryContainer,
    tertiary = LightTertiary,
    onTertiary = LightOnTertiary,
    tertiaryContainer = LightTertiaryContainer,
    onTertiaryContainer = LightOnTertiaryContainer,
    background = LightBackground,
    onBackground = LightOnBackground,
    surface = LightSurface,
    onSurface = LightOnSurface,
    surfaceVariant = LightSurfaceVariant,
    onSurfaceVariant = LightOnSurfaceVariant,
    surfaceTint = LightSurfaceTint,
    inverseSurface = LightInverseSurface,
    inverseOnSurface = LightInverseOnSurface,
    error = LightError,
    onError = LightOnError,
    errorContainer = LightErrorContainer,
    onErrorContainer = LightOnErrorContainer,
    outline = LightOutline,
    outlineVariant = LightOutlineVariant,
    scrim = LightScrim,
    surfaceContainerHighest = Color(0xFFEEEEEE)
)

/**
 * Passes the same roles as the light scheme except surfaceContainerHighest, which therefore keeps
 * darkColorScheme's default rather than a dark counterpart of the light literal.
 */
private val pureMusicDark = darkColorScheme(
    primary = DarkPrimary,
    onPrimary = DarkOnPrimary,
    primaryContainer = DarkPrimaryContainer,
    onPrimaryContainer = DarkOnPrimaryContainer,
    inversePrimary = DarkInversePrimary,
    secondary = DarkSecondary,
    onSecondary = DarkOnSecondary,
    secondaryContainer = DarkSecondaryContainer,
    onSecondaryContainer = DarkOnSecondaryContainer,
    tertiary = DarkTertiary,
    onTertiary = DarkOnTertiary,
    tertiaryContainer = DarkTertiaryContainer,
    onTertiaryContainer = DarkOnTertiaryContainer,
    background = DarkBackground,
    onBackground = DarkOnBackground,
    surface = DarkSurface,
    onSurface = DarkOnSurface,
    surfaceVariant = DarkSurfaceVariant,
    onSurfaceVariant = DarkOnSurfaceVariant,
    surfaceTint = DarkSurfaceTint,
    inverseSurface = DarkInverseSurface,
    inverseOnSurface = DarkInverseOnSurface,
    error = DarkError,
    onError = DarkOnError,
    errorContainer = DarkErrorContainer,
    onErrorContainer = DarkOnErrorContainer,
    outline = DarkOutline,
    outlineVariant = DarkOutlineVariant,
    scrim = DarkScrim
)
