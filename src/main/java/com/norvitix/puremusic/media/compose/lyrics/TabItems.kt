/*
 * Builds fixed-height header tabs for the lyrics screens, each laid out as a Row of tabHeight that
 * optionally starts with a back icon and ends with caller content. BadgedTab draws its label in
 * the outer Box, centred over the whole row. LabeledTab and IconTab route their back-icon tap to
 * the given screen's navigateTo() through BadgedTab. PainterTab places its label inline after the
 * icon. SizedTab forwards to SizedTabContent, which shows a bold label and, when given a click
 * handler, makes the whole tab clickable.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.baselineArrowBack24 as ic_back
import com.norvitix.puremusic.media.compose.common.iconClickable
import com.norvitix.puremusic.media.compose.drivescan.throttledClickable
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.util.PlatformUtils
import org.jetbrains.compose.resources.painterResource

/**
 * One height shared by every tab row, so all tab variants line up at 52.dp.
 */
private val tabHeight = 52.dp

/**
 * Exposes the private height so other layouts can match the tab row.
 */
fun getTabHeight() = tabHeight

@Composable
private fun BadgedTab(
    text: String,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit = {},
    iconSize: Dp = 14.dp,
    onSecondaryClick: (() -> Unit)? = null,
    badgeColor: Color? = null
) {
    // A background is drawn only when a badge colour is given; otherwise the tab stays
    // transparent.
    var modifier = if (badgeColor != null) Modifier.background(badgeColor) else Modifier
    if (onSecondaryClick != null) {
        // the secondary click replaces the modifier only outside Android
        if (!PlatformUtils.isAndroid()) {
            // The new modifier is built from a bare Modifier rather than chained onto the old one.
            // On a desktop build with both a badgeColor and an onSecondaryClick, the badge
            // background is dropped and only the click remains.
            modifier = Modifier.throttledClickable { onSecondaryClick() }
        }
    }
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The end padding comes from iconSize, so the trailing content stays that far from the
        // edge; with the default that is 14.dp.
        Row(
            modifier = Modifier.fillMaxWidth().height(tabHeight).padding(start = 7.dp, end = iconSize),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(Res.drawable.ic_back),
                contentDescription = null,
                modifier = Modifier.iconClickable { onClick() }.padding(7.dp),
                tint = MaterialTheme.colorScheme.onBackground
            )
            // This empty weighted Text fills all space between the icon and content(), which
            // pushes content to the row's end. The visible label is drawn separately below.
            Text(
                text = "",
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium
            )
            content()
        }
        // Drawn after the Row and centred in the Box, this label sits on top of the row at the
        // tab's horizontal centre, whatever the icon and content widths are.
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium
        )
    }
}

@Composable
fun PainterTab(
    text: String,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit = {},
    iconSize: Dp = 14.dp,
    badgeColor: Color? = null
) {
    // The same badge background rule as BadgedTab applies here, but there is no secondary click at
    // all.
    Box(
        modifier = if (badgeColor != null) Modifier.background(badgeColor) else Modifier,
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().height(tabHeight).padding(start = 7.dp, end = iconSize),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(Res.drawable.ic_back),
                contentDescription = null,
                modifier = Modifier.iconClickable { onClick() }.padding(7.dp),
                tint = MaterialTheme.colorScheme.onBackground
            )
            // The label takes the weighted slot itself and is start-aligned right after the icon,
            // with 7.dp on each side.
            Text(
                text = text,
                modifier = Modifier.weight(1f).padding(horizontal = 7.dp),
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.titleMedium
            )
            content()
        }
    }
}

@Composable
fun LabeledTab(
    text: String,
    screen: RootComponent,
    content: @Composable RowScope.() -> Unit = {},
    iconSize: Dp = 14.dp
) = BadgedTab(
    text = text,
    onClick = { screen.navigateTo() },
    content = content,
    iconSize = iconSize,
    onSecondaryClick = null
)

@Composable
fun IconTab(
    text: String,
    screen: RootComponent,
    content: @Composable RowScope.() -> Unit = {},
    iconSize: Dp = 14.dp,
    onSecondaryClick: (() -> Unit)?
) = BadgedTab(
    text = text,
    onClick = { screen.navigateTo() },
    content = content,
    iconSize = iconSize,
    onSecondaryClick = onSecondaryClick
)

@Composable
fun SizedTab(
    text: String,
    content: @Composable RowScope.() -> Unit = {},
    width: Dp = 18.dp,
    height: Dp = 18.dp,
    onClick: (() -> Unit)? = null
) {
    // All parameters are passed through unchanged.
    SizedTabContent(
        text = text,
        content = content,
        width = width,
        height = height,
        onClick = onClick
    )
}

@Composable
private fun SizedTabContent(
    text: String,
    content: @Composable RowScope.() -> Unit = {},
    width: Dp = 18.dp,
    height: Dp = 18.dp,
    onClick: (() -> Unit)? = null
) {
    Box(
        modifier = if (onClick != null) {
            // With a handler, the whole tab is clickable; with null, the tab is inert.
            Modifier.throttledClickable { onClick() }
        } else {
            Modifier
        },
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().height(tabHeight).padding(start = width, end = height),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.typography.bodyMedium.color,
                fontSize = MaterialTheme.typography.titleMedium.fontSize * 1.15f,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start
            )
            content()
        }
    }
}
