// Stand-in for my.nanihadesuka.compose (LazyColumnScrollbar, LazyVerticalGridScrollbar,
// ScrollbarSettings), an Android scrollbar library that no Maven registry serves for the desktop:
// Compose Desktop's own VerticalScrollbar scrolls the list or grid.
package my.nanihadesuka.compose

import androidx.compose.foundation.ScrollbarStyle
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.v2.ScrollbarAdapter
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class ScrollbarSettings(
    val enabled: Boolean = true,
    val scrollbarPadding: Dp = 8.dp,
    val thumbThickness: Dp = 6.dp,
    val thumbMinLength: Float = 0.1f,
    val thumbMaxLength: Float = 1.0f,
    val thumbUnselectedColor: Color = Color(0xFF2A59B6),
    val thumbSelectedColor: Color = Color(0xFF5281CA)
)

@Composable
fun LazyColumnScrollbar(
    state: LazyListState,
    modifier: Modifier = Modifier,
    settings: ScrollbarSettings = ScrollbarSettings(),
    content: @Composable () -> Unit
) = ScrollbarBox(rememberScrollbarAdapter(state), modifier, settings, content)

@Composable
fun LazyVerticalGridScrollbar(
    state: LazyGridState,
    modifier: Modifier = Modifier,
    settings: ScrollbarSettings = ScrollbarSettings(),
    content: @Composable () -> Unit
) = ScrollbarBox(rememberScrollbarAdapter(state), modifier, settings, content)

@Composable
private fun ScrollbarBox(
    adapter: ScrollbarAdapter,
    modifier: Modifier,
    settings: ScrollbarSettings,
    content: @Composable () -> Unit
) {
    Box(modifier) {
        content()
        if (settings.enabled) {
            // thumbMinLength and thumbMaxLength are ignored: the thumb's minimum is a fixed 16 dp
            // and its length is never capped, where the library keeps the thumb between those
            // fractions of the track.
            VerticalScrollbar(
                adapter = adapter,
                modifier = Modifier.align(Alignment.CenterEnd).fillMaxHeight().padding(end = settings.scrollbarPadding),
                style = ScrollbarStyle(
                    minimalHeight = 16.dp,
                    thickness = settings.thumbThickness,
                    shape = RoundedCornerShape(settings.thumbThickness / 2),
                    hoverDurationMillis = 300,
                    unhoverColor = settings.thumbUnselectedColor,
                    hoverColor = settings.thumbSelectedColor
                )
            )
        }
    }
}
