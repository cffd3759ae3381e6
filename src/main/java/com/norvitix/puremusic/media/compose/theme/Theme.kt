/*
 * Builds the app's Compose theme and hands it to the content. AppTheme turns one seed palette into
 * a full Material 3 ColorScheme through HCT-based dynamic schemes, and remembers that scheme for
 * each value of isDark. It then picks typography and a ColorState for dark or light mode, and
 * animates every scheme role toward its target. The theme locals declared here, MaterialTheme and
 * a ripple configuration are provided around the content, in that nesting order. Reading any of
 * these locals outside AppTheme hits its default factory, which throws.
 */
package com.norvitix.puremusic.media.compose.theme

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RippleConfiguration
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.PlatformUtils
import com.materialkolor.hct.Hct
import com.materialkolor.scheme.DynamicScheme
import com.materialkolor.scheme.SchemeMonochrome
import com.materialkolor.scheme.SchemeNeutral
import com.materialkolor.scheme.SchemeTonalSpot

/**
 * Declared as var and static, so changing the provided instance invalidates the whole provided
 * subtree; AppTheme avoids that by reusing one remembered ColorState per isDark value.
 */
var LocalAppColors = staticCompositionLocalOf<ColorState> { error("CompositionLocal AppColorsProvider not present") }

/**
 * AppTheme provides a fixed desktop DeviceInfo here; reading it with no provider above throws.
 */
var LocalAppSizes = staticCompositionLocalOf<DeviceInfo> { error("CompositionLocal AppSizesProvider not present") }

/**
 * AppTheme provides 0.dp; reading it with no provider above throws.
 */
var LocalAppDimens = staticCompositionLocalOf<Dp> { error("CompositionLocal AppSizesProvider not present") }

/**
 * AppTheme provides a fresh default UiScale() on each recomposition; reading it with no provider
 * above throws.
 */
var LocalAppShapes = staticCompositionLocalOf<UiScale> { error("CompositionLocal AppSizesProvider not present") }

/**
 * Unlike the static locals above, compositionLocalOf makes only the readers recompose when the
 * value changes; AppTheme starts it at 0.dp.
 */
val LocalWindowInsets = compositionLocalOf<Dp>(
    defaultFactory = { error("No WindowInsets provided") }
)

/**
 * Also provided as 0.dp by AppTheme, for an outer root to override once bars take space.
 */
val LocalWindowInsetsPadding = compositionLocalOf<Dp>(
    defaultFactory = { error("No WindowInsets provided") }
)

/**
 * Computed getter that returns the dark seed primary on every read, so the value is constant.
 */
val accentColor: Color
    get() {
        return SeedDarkPrimary
    }

/**
 * All four roles share one seed, so every scheme built from this palette would start from the same
 * HCT colour.
 */
private val OceanPalette = ThemePalette(
    id = "ocean",
    nameResId = 1,
    primary = Color(0xFF006994),
    secondary = Color(0xFF006994),
    tertiary = Color(0xFF006994),
    neutral = Color(0xFF006994)
)

/**
 * Alias of LightPrimary; it seeds every role of DefaultPalette.
 */
private val primaryBlue = LightPrimary
/**
 * Only the dark ColorState reads this, as its secondaryFixed.
 */
private val Neutral50 = Color(0xFF7F7F7F)

/**
 * The palette AppTheme actually uses. All four roles share one seed, and each scheme is built with
 * the same isDark and level, so secondary and tertiary end up equal to primary in the derived
 * ColorScheme.
 */
private val DefaultPalette = ThemePalette(
    id = "default",
    nameResId = 2,
    primary = primaryBlue,
    secondary = primaryBlue,
    tertiary = primaryBlue,
    neutral = primaryBlue
)

/**
 * The "Light" seeds colour text and play-bar parts in dark mode, where light text sits on dark
 * surfaces.
 */
private val SeedLightPrimary   = Color(0xFFEEEEEE)  // #EEEEEE
private val SeedLightSecondary = Color(0xFFAAAAAA)  // #AAAAAA
private val SeedLightTertiary  = Color(0xFF999999)  // #999999
private val SeedLightError     = Color(0xFF888888)  // #888888

/**
 * The "Dark" seeds colour the typography and the play bar in light mode; SeedDarkError and
 * SeedDarkNeutral are used as body and label text colours, not for errors.
 */
private val SeedDarkPrimary    = Color(0xFF111111) // #111111
private val SeedDarkSecondary  = Color(0xFF282828) // #282828
private val SeedDarkTertiary   = Color(0xFF383838) // #383838
private val SeedDarkError      = Color(0xFF444444) // #444444
private val SeedDarkNeutral    = Color(0xFF636363) // #636363


/**
 * The opt-in covers the experimental ripple configuration API used at the bottom. isDynamic only
 * affects the light-mode accentPrimary; isDark drives every other colour choice and the remembered
 * scheme.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppTheme(
    isDynamic: Boolean,
    isDark: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {

    // The desktop window: tabs at the bottom, landscape, no system bars to keep clear of.
    val sizes = DeviceInfo(
        isMainTabLeft = false,
        isHorizontal = true,
        safeTop = 0,
        safeBottom = 0,
        safeLeft = 0,
        safeRight = 0
    )

    // Keyed only on isDark, so AppSettings.playBarType is read once per isDark value. A later
    // change to that setting alone does not rebuild the scheme until isDark flips.
    val adaptiveColorScheme = remember(isDark) {
        // 按色度选择方案：色度很低用单色，较低用中性，其余用 TonalSpot
        fun createDynamicScheme(color: Color, isDark: Boolean, level: Double): DynamicScheme {
            // 将 Color 转为 ARGB Int，再交给 HCT 处理
            val argb = color.toArgb()
            // Converting to HCT exposes chroma, the colourfulness measure used to pick the scheme
            // style.
            val hct = Hct.fromInt(argb)
            // Chroma thresholds: below 4.0 selects monochrome, 4.0 up to just under 12.0 selects
            // neutral, and 12.0 or more selects TonalSpot. For example, chroma 8.0 gives
            // SchemeNeutral, and an exact grey has chroma near 0, giving SchemeMonochrome.
            val c = hct.chroma

            return when {
                // The third argument, level, is the scheme's contrast level; every call below
                // passes 0.0.
                c < 4.0  -> SchemeMonochrome(hct, isDark, level)
                c < 12.0 -> SchemeNeutral(hct, isDark, level)
                else     -> SchemeTonalSpot(hct, isDark, level)
            }
        }

        fun argbToColor(argb: Int): Color {
            // toArgb returns a signed Int, and toLong sign-extends it. Opaque black 0xFF000000 is
            // -16777216, which widens to 0xFFFFFFFFFF000000; masking with 0xFFFFFFFF keeps
            // 0xFF000000, the value that Color(Long) reads as ARGB.
            return Color(argb.toLong() and 0xFFFFFFFFL)
        }

        // Fixed to DefaultPalette; swapping in another ThemePalette here changes every derived
        // role.
        val selectedPalette = DefaultPalette

        // One scheme per palette role. Each Material role group below takes the primary-family
        // values from its own scheme, while the neutral scheme supplies background, surfaces,
        // outlines and scrim.
        val primaryScheme   = createDynamicScheme(selectedPalette.primary,   isDark, 0.0)
        val secondaryScheme = createDynamicScheme(selectedPalette.secondary, isDark, 0.0)
        val tertiaryScheme  = createDynamicScheme(selectedPalette.tertiary,  isDark, 0.0)
        val neutralScheme   = createDynamicScheme(selectedPalette.neutral,   isDark, level = 0.0)

        // Error colours and surfaceTint come from the primary scheme; secondary and tertiary reuse
        // the primary, onPrimary and container fields of their own schemes.
        val colorScheme = ColorScheme(
            primary              = argbToColor(primaryScheme.primary),
            onPrimary            = argbToColor(primaryScheme.onPrimary),
            primaryContainer     = argbToColor(primaryScheme.primaryContainer),
            onPrimaryContainer   = argbToColor(primaryScheme.onPrimaryContainer),
            inversePrimary       = argbToColor(primaryScheme.inversePrimary),
            secondary            = argbToColor(secondaryScheme.primary),
            onSecondary          = argbToColor(secondaryScheme.onPrimary),
            secondaryContainer   = argbToColor(secondaryScheme.primaryContainer),
            onSecondaryContainer = argbToColor(secondaryScheme.onPrimaryContainer),
            tertiary             = argbToColor(tertiaryScheme.primary),
            onTertiary           = argbToColor(tertiaryScheme.onPrimary),
            tertiaryContainer    = argbToColor(tertiaryScheme.primaryContainer),
            onTertiaryContainer  = argbToColor(tertiaryScheme.onPrimaryContainer),
            background           = argbToColor(neutralScheme.background),
            onBackground         = argbToColor(neutralScheme.onBackground),
            surface              = argbToColor(neutralScheme.surface),
            onSurface            = argbToColor(neutralScheme.onSurface),
            surfaceVariant       = argbToColor(neutralScheme.surfaceVariant),
            onSurfaceVariant     = argbToColor(neutralScheme.onSurfaceVariant),
            surfaceTint          = argbToColor(primaryScheme.surfaceTint),
            inverseSurface       = argbToColor(neutralScheme.inverseSurface),
            inverseOnSurface     = argbToColor(neutralScheme.inverseOnSurface),
            error                = argbToColor(primaryScheme.error),
            onError              = argbToColor(primaryScheme.onError),
            errorContainer       = argbToColor(primaryScheme.errorContainer),
            onErrorContainer     = argbToColor(primaryScheme.onErrorContainer),
            outline              = argbToColor(neutralScheme.outline),
            outlineVariant       = argbToColor(neutralScheme.outlineVariant),
            scrim                = argbToColor(neutralScheme.scrim),
            surfaceBright            = argbToColor(neutralScheme.surfaceBright),
            surfaceDim               = argbToColor(neutralScheme.surfaceDim),
            surfaceContainer         = argbToColor(neutralScheme.surfaceContainer),
            surfaceContainerHigh     = argbToColor(neutralScheme.surfaceContainerHigh),
            surfaceContainerHighest  = argbToColor(neutralScheme.surfaceContainerHighest),
            surfaceContainerLow      = argbToColor(neutralScheme.surfaceContainerLow),
            surfaceContainerLowest   = argbToColor(neutralScheme.surfaceContainerLowest)
        )

        // 浅色模式下（播放栏类型不为 1）背景与表面使用固定颜色
        if (!isDark && AppSettings.playBarType != 1) {
            // The value of this if-expression is what remember stores. In light mode, unless
            // playBarType is 1, background and surface are both replaced by LightBackground.
            colorScheme.copy(
                background = LightBackground,
                surface = LightBackground
            )
        } else {
            // Dark mode, or light mode with playBarType 1, keeps the generated background and
            // surface.
            colorScheme
        }
    }

    // Material 3 default styles; the colours and sizes below are applied on top of them.
    val baseTypography = Typography()

    // Only the title, body and label styles are set, so display and headline styles keep
    // Typography's defaults. Font sizes match in both branches; only the colours differ.
    val typography = baseTypography.run {
        if (isDark) {
            // Dark mode puts the light seeds on text.
            Typography(
                titleLarge = titleLarge.copy(color = SeedLightSecondary, fontSize = 21.sp),
                titleMedium = titleMedium.copy(color = SeedLightSecondary, fontSize = 15.sp),
                titleSmall = titleSmall.copy(color = SeedLightSecondary, fontSize = 13.sp),
                bodyLarge = bodyLarge.copy(color = SeedLightTertiary, fontSize = 15.sp),
                bodyMedium = bodyMedium.copy(color = SeedLightTertiary, fontSize = 13.sp),
                bodySmall = bodySmall.copy(color = SeedLightTertiary, fontSize = 11.sp),
                labelLarge = labelLarge.copy(color = SeedLightError, fontSize = 13.sp),
                labelMedium = labelMedium.copy(color = SeedLightError, fontSize = 11.sp),
                labelSmall = labelSmall.copy(color = SeedLightError, fontSize = 10.sp)
            )
        } else {
            // Light mode puts the dark seeds on text.
            Typography(
                titleLarge = titleLarge.copy(color = SeedDarkSecondary, fontSize = 21.sp),
                titleMedium = titleMedium.copy(color = SeedDarkSecondary, fontSize = 15.sp),
                titleSmall = titleSmall.copy(color = SeedDarkSecondary, fontSize = 13.sp),
                bodyLarge = bodyLarge.copy(color = SeedDarkError, fontSize = 15.sp),
                bodyMedium = bodyMedium.copy(color = SeedDarkError, fontSize = 13.sp),
                bodySmall = bodySmall.copy(color = SeedDarkError, fontSize = 11.sp),
                labelLarge = labelLarge.copy(color = SeedDarkNeutral, fontSize = 13.sp),
                labelMedium = labelMedium.copy(color = SeedDarkNeutral, fontSize = 11.sp),
                labelSmall = labelSmall.copy(color = SeedDarkNeutral, fontSize = 10.sp)
            )
        }
    }

    // Rebuilt on every recomposition; only the five fields copied below reach the provided
    // instance after it is first created.
    val colorState = if (isDark) {
        ColorState(
            isDark = isDark,
            secondaryFixed = Neutral50,
            accentPrimary = adaptiveColorScheme.surfaceContainer,
            textPrimary = Color(0xFF444444),
            textSecondary = Color(0xFF212121),
            textTertiary = SeedLightError,
            circlePlayBarBackground = SeedLightPrimary,
            circlePlayBarVolume = SeedDarkSecondary,
            circlePlayBarProgress = SeedDarkSecondary,
            circlePlayButtonBackground = SeedLightPrimary,
            circlePlayButtonContent = SeedLightPrimary,
            body2Semibold = baseTypography.titleMedium.copy(
                color = SeedLightSecondary,
                fontSize = 14.5.sp,
                fontWeight = FontWeight.SemiBold
            )
        )
    } else {
        ColorState(
            isDark = isDark,
            secondaryFixed = Color(0xFFEEEEEE),
            accentPrimary = if (isDynamic) {
                adaptiveColorScheme.background
            } else {
                // Reads playBarType on every recomposition, unlike the remembered scheme.
                if (AppSettings.playBarType == 1) {
                    adaptiveColorScheme.surfaceContainer
                } else {
                    Color(0xFFF6F6F6)
                }
            },
            textPrimary = Color(0xFFEEEEEE),
            textSecondary = Color(0xFFF5F5F5),
            textTertiary = Color(0xFF838383),
            circlePlayBarBackground = SeedDarkPrimary,
            circlePlayBarVolume = SeedDarkSecondary,
            circlePlayBarProgress = SeedDarkSecondary,
            circlePlayButtonBackground = SeedLightPrimary,
            circlePlayButtonContent = SeedLightPrimary,
            body2Semibold = baseTypography.titleMedium.copy(
                color = SeedDarkTertiary,
                fontSize = 14.5.sp,
                fontWeight = FontWeight.SemiBold
            )
        )
    }

    // 保持同一个 ColorState 实例，只把新的颜色写进去
    val rememberedColorState = remember(isDark) { colorState }
    // The remembered instance is created only when isDark changes. These five fields are
    // overwritten each pass, so ColorState must expose them as mutable. Fields not copied, such as
    // the play-bar colours and body2Semibold, keep their values from when the instance was
    // created.
    rememberedColorState.secondaryFixed = colorState.secondaryFixed
    rememberedColorState.accentPrimary = colorState.accentPrimary
    rememberedColorState.textPrimary = colorState.textPrimary
    rememberedColorState.textSecondary = colorState.textSecondary
    rememberedColorState.textTertiary = colorState.textTertiary

    // Stiffness 200f matches Compose's low-stiffness preset, so a theme switch settles slowly
    // rather than snapping.
    val colorSpec = spring<Color>(stiffness = 200f)

    // Each role animates toward its target in adaptiveColorScheme, so flipping isDark fades
    // colours instead of jumping. The animateColorAsState calls are unconditional and must stay in
    // a fixed order, because each one keeps remembered state at its call position.
    val animatedColorScheme = ColorScheme(
        primary = animateColorAsState(adaptiveColorScheme.primary, colorSpec, label = "primary").value,
        onPrimary = animateColorAsState(adaptiveColorScheme.onPrimary, colorSpec, label = "onPrimary").value,
        primaryContainer = animateColorAsState(adaptiveColorScheme.primaryContainer, colorSpec, label = "primaryContainer").value,
        onPrimaryContainer = animateColorAsState(adaptiveColorScheme.onPrimaryContainer, colorSpec, label = "onPrimaryContainer").value,
        inversePrimary = animateColorAsState(adaptiveColorScheme.inversePrimary, colorSpec, label = "inversePrimary").value,
        secondary = animateColorAsState(adaptiveColorScheme.secondary, colorSpec, label = "secondary").value,
        onSecondary = animateColorAsState(adaptiveColorScheme.onSecondary, colorSpec, label = "onSecondary").value,
        secondaryContainer = animateColorAsState(adaptiveColorScheme.secondaryContainer, colorSpec, label = "secondaryContainer").value,
        onSecondaryContainer = animateColorAsState(adaptiveColorScheme.onSecondaryContainer, colorSpec, label = "onSecondaryContainer").value,
        tertiary = animateColorAsState(adaptiveColorScheme.tertiary, colorSpec, label = "tertiary").value,
        onTertiary = animateColorAsState(adaptiveColorScheme.onTertiary, colorSpec, label = "onTertiary").value,
        tertiaryContainer = animateColorAsState(adaptiveColorScheme.tertiaryContainer, colorSpec, label = "tertiaryContainer").value,
        onTertiaryContainer = animateColorAsState(adaptiveColorScheme.onTertiaryContainer, colorSpec, label = "onTertiaryContainer").value,
        background = animateColorAsState(adaptiveColorScheme.background, colorSpec, label = "background").value,
        onBackground = animateColorAsState(adaptiveColorScheme.onBackground, colorSpec, label = "onBackground").value,
        surface = animateColorAsState(adaptiveColorScheme.surface, colorSpec, label = "surface").value,
        onSurface = animateColorAsState(adaptiveColorScheme.onSurface, colorSpec, label = "onSurface").value,
        surfaceVariant = animateColorAsState(adaptiveColorScheme.surfaceVariant, colorSpec, label = "surfaceVariant").value,
        onSurfaceVariant = animateColorAsState(adaptiveColorScheme.onSurfaceVariant, colorSpec, label = "onSurfaceVariant").value,
        surfaceTint = animateColorAsState(adaptiveColorScheme.surfaceTint, colorSpec, label = "surfaceTint").value,
        inverseSurface = animateColorAsState(adaptiveColorScheme.inverseSurface, colorSpec, label = "inverseSurface").value,
        inverseOnSurface = animateColorAsState(adaptiveColorScheme.inverseOnSurface, colorSpec, label = "inverseOnSurface").value,
        error = animateColorAsState(adaptiveColorScheme.error, colorSpec, label = "error").value,
        onError = animateColorAsState(adaptiveColorScheme.onError, colorSpec, label = "onError").value,
        errorContainer = animateColorAsState(adaptiveColorScheme.errorContainer, colorSpec, label = "errorContainer").value,
        onErrorContainer = animateColorAsState(adaptiveColorScheme.onErrorContainer, colorSpec, label = "onErrorContainer").value,
        outline = animateColorAsState(adaptiveColorScheme.outline, colorSpec, label = "outline").value,
        outlineVariant = animateColorAsState(adaptiveColorScheme.outlineVariant, colorSpec, label = "outlineVariant").value,
        scrim = animateColorAsState(adaptiveColorScheme.scrim, colorSpec, label = "scrim").value,
        surfaceBright = animateColorAsState(adaptiveColorScheme.surfaceBright, colorSpec, label = "surfaceBright").value,
        surfaceDim = animateColorAsState(adaptiveColorScheme.surfaceDim, colorSpec, label = "surfaceDim").value,
        surfaceContainer = animateColorAsState(adaptiveColorScheme.surfaceContainer, colorSpec, label = "surfaceContainer").value,
        surfaceContainerLow = animateColorAsState(adaptiveColorScheme.surfaceContainerLow, colorSpec, label = "surfaceContainerLow").value,
        surfaceContainerLowest = animateColorAsState(adaptiveColorScheme.surfaceContainerLowest, colorSpec, label = "surfaceContainerLowest").value,
        surfaceContainerHigh = animateColorAsState(adaptiveColorScheme.surfaceContainerHigh, colorSpec, label = "surfaceContainerHigh").value,
        surfaceContainerHighest = animateColorAsState(adaptiveColorScheme.surfaceContainerHighest, colorSpec, label = "surfaceContainerHighest").value,
    )

    // Every theme local is provided here, so the window's content can sit directly inside AppTheme;
    // the bottom paddings start at 0.dp and the root overrides them where bars take space.
    CompositionLocalProvider(
        LocalAppColors provides rememberedColorState,
        LocalAppSizes provides sizes,
        LocalAppDimens provides 0.dp,
        LocalAppShapes provides UiScale(),
        LocalWindowInsets provides 0.dp,
        LocalWindowInsetsPadding provides 0.dp,
        LocalAppTypography provides AppTypography(typography),
        LocalAppStyle provides AppStyle(
            titleStyle = typography.titleMedium,
            textColor = colorState.textSecondary,
            highlightTextColor = animatedColorScheme.primary
        ),
        LocalMinimumInteractiveComponentSize provides 0.dp
    ) {
        // Sits inside the theme locals, so the content sees both them and MaterialTheme. The
        // colour scheme is the animated copy, while LocalAppStyle's textColor uses the unanimated
        // ColorState value.
        MaterialTheme(
            colorScheme = animatedColorScheme,
            typography = typography,
        ) {
            // White ripples on dark surfaces, black ripples on light ones.
            val rippleColor = if (isDark) Color.White else Color.Black

            // Android 上使用自定义的水波纹透明度
            val rippleConfiguration = if (PlatformUtils.isAndroid()) {
                // RippleAlpha takes dragged, focused, hovered and pressed alphas in that order, so
                // a press shows the ripple colour at 0.1 alpha.
                RippleConfiguration(rippleColor, RippleAlpha(0.16f, 0.2f, 0.08f, 0.1f))
            } else {
                // Without an alpha argument, the ripple falls back to Material's default alpha
                // values.
                RippleConfiguration(rippleColor)
            }

            // Provided inside MaterialTheme so that every ripple in the content picks up this
            // configuration.
            CompositionLocalProvider(
                LocalRippleConfiguration provides rippleConfiguration
            ) {
                // The content runs last, inside every provider set up above.
                content()
            }
        }
    }
}
