/*
 * Builds a screen's 52dp title row: an optional back arrow, a one-line title that takes the
 * remaining width, then the caller's actions. The second overload derives onBack from a root
 * component, so a null root gives a bar with no arrow. Other headers read TopBarHeight, so
 * changing it changes their height too.
 */
package com.norvitix.puremusic.media.compose.widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.baselineArrowBack24
import org.jetbrains.compose.resources.painterResource

/** Height of a screen's title bar (the same 52.dp as the tab rows). */
val TopBarHeight: Dp = 52.dp

/**
 * A screen's title bar: a back arrow when [onBack] is given, the title, then [actions].
 * [onTitleClick] runs when the title is tapped (callers scroll their list back to the top).
 */
@Composable
fun TitleBar(
    title: String,
    onBack: (() -> Unit)?,
    actions: @Composable RowScope.() -> Unit = {},
    endPadding: Dp = 14.dp,
    modifier: Modifier = Modifier,
    topPadding: Dp = 0.dp,
    elevation: Dp = 0.dp,
    onTitleClick: (() -> Unit)? = null,
) {
    // Order matters here: the shadow wraps the top padding, and the 52dp height is applied after
    // it, so the bar's total height is topPadding + 52dp.
    Row(
        modifier = modifier
            .shadow(elevation)
            .padding(top = topPadding)
            .fillMaxWidth()
            .height(TopBarHeight)
            .padding(start = if (onBack != null) 7.dp else 14.dp, end = endPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a back arrow the row's start padding is 7dp because the arrow adds its own 7dp, so
        // the glyph sits 14dp in, the same as the title does without an arrow.
        if (onBack != null) {
            Icon(
                painter = painterResource(Res.drawable.baselineArrowBack24),
                contentDescription = null,
                modifier = Modifier.clickable { onBack() }.padding(7.dp),
                tint = MaterialTheme.colorScheme.onBackground,
            )
        }
        // weight(1f) gives the title only the width left over, so a long title is ellipsized
        // instead of pushing the actions out. Because clickable comes before the padding, the
        // padded area is tappable too.
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .then(
                    if (onTitleClick != null) Modifier.clickable { onTitleClick() }
                    else Modifier
                )
                .padding(horizontal = 7.dp),
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.titleMedium,
        )
        // Actions are drawn last, in whatever width the weighted title leaves for them.
        actions()
    }
}

/** The title bar of a screen on the root's stack: its back arrow closes the top screen. */
@Composable
fun TitleBar(
    title: String,
    root: RootComponent? = null,
    actions: @Composable RowScope.() -> Unit = {},
    endPadding: Dp = 14.dp,
    modifier: Modifier = Modifier,
    topPadding: Dp = 0.dp,
    elevation: Dp = 0.dp,
    onTitleClick: (() -> Unit)? = null,
) = TitleBar(
    title = title,
    onBack = if (root != null) ({ root.navigateTo() }) else null,
    actions = actions,
    endPadding = endPadding,
    modifier = modifier,
    topPadding = topPadding,
    elevation = elevation,
    onTitleClick = onTitleClick,
)
