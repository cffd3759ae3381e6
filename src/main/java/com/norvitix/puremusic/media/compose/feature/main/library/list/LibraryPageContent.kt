/*
 * Builds the library page: a column below the status bar holding a title bar, the library list and
 * an effect that listens to the screen's actions. All three share one LazyListState and coroutine
 * scope created here, so title taps and actions work on the same list the user sees. The file also
 * supplies scrollbar settings gated by a user setting, text coloured by selection, and two
 * dropdown menus that pass their open flag to the menu items.
 */
package com.norvitix.puremusic.media.compose.feature.main.library.list

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.outlineMoreVert24 as ic_more
import com.norvitix.puremusic.resources.strings.library_title
import com.norvitix.puremusic.media.compose.drivescan.ListenerEffect as ActionEffect
import com.norvitix.puremusic.media.compose.drivescan.Dismissable as ActionListener
import com.norvitix.puremusic.media.compose.common.noRippleClickable as tappable
import com.norvitix.puremusic.media.compose.common.statusBarHeight as topInset
import com.norvitix.puremusic.media.compose.theme.LocalAppColors
import com.norvitix.puremusic.media.compose.widget.TitleBar as AppTopBar
import com.norvitix.puremusic.media.settings2.AppSettings
import my.nanihadesuka.compose.ScrollbarSettings
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

private val IconPadding = 5.dp
val DefaultPadding = 16.dp

@Composable
fun LibraryPageContent(page: LibraryPage) {
    // Top padding equal to the status bar height keeps the title bar from drawing under it.
    Column(modifier = Modifier.fillMaxSize().padding(top = topInset())) {
        val scope = rememberCoroutineScope()
        // Subscribing recomposes this page whenever the model changes, and the resulting state is
        // handed to the title click handler.
        val pageState = page.model.subscribeAsState()
        val listState = rememberLazyListState()
        // The page is cast to LibraryScreen here and below, so passing any other LibraryPage
        // throws ClassCastException.
        AppTopBar(
            stringResource(Res.string.library_title),
            (page as LibraryScreen).root
        ) {
            handleTitleClick(listState, pageState, scope, page, 1)
        }
        LibraryList(
            page as LibraryScreen,
            listState,
            Modifier.fillMaxSize(),
            0.dp,
            null,
            1,
            {},
            {}
        )
        // onAction runs handleAction with the same listState and scope the list uses, always in
        // mode 1, so an action acts on the visible list.
        ActionEffect((page as LibraryScreen).actions, object : ActionListener {
            private val mode = 1

            override fun onAction() {
                handleAction(listState, scope, page as LibraryScreen, mode)
            }
        })
    }
}

/**
 * The scrollbar shows only when the caller asks for it and AppSettings.enableScrollbar is true;
 * the selected and unselected thumbs share the primary colour.
 */
@Composable
fun createScrollbarSettings(visible: Boolean): ScrollbarSettings {
    val color = LocalAppColors.current.primary
    return ScrollbarSettings(
        enabled = visible && AppSettings.enableScrollbar,
        scrollbarPadding = 2.dp,
        thumbThickness = 4.dp,
        thumbMaxLength = 0.3f,
        thumbUnselectedColor = color,
        thumbSelectedColor = LocalAppColors.current.primary
    )
}

@Composable
fun SelectableText(text: String, selected: Boolean) {
    val style = MaterialTheme.typography.h()
    // Only the colour depends on selection; the style is the same either way.
    val color = if (selected) {
        MaterialTheme.colorScheme.a()
    } else {
        MaterialTheme.typography.h().g()
    }
    Text(text, color = color, style = style)
}

@Composable
private fun LibraryMoreMenu(screen: LibraryScreen) {
    Box {
        // Created inside remember, so it starts false and survives recomposition; tapping the icon
        // opens the menu and dismissing closes it.
        val expanded = remember { mutableStateOf(false) }
        Icon(
            painter = painterResource(Res.drawable.ic_more),
            contentDescription = null,
            tint = MaterialTheme.typography.h().g(),
            modifier = Modifier.tappable { expanded.value = true }.padding(6.dp)
        )
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
            modifier = Modifier.background(MaterialTheme.colorScheme.n())
        ) {
            // The items receive the expanded state so a chosen item can close the menu.
            LibraryMoreMenuItems(screen, expanded)
        }
    }
}

/**
 * Unlike LibraryMoreMenu, the caller owns the expanded state, and the untyped items list is
 * forwarded as is.
 */
@Composable
private fun LibraryDropdown(expanded: MutableState<Boolean>, screen: LibraryScreen, items: List<*>) {
    DropdownMenu(
        expanded = expanded.value,
        onDismissRequest = { expanded.value = false },
        modifier = Modifier.background(MaterialTheme.colorScheme.n())
    ) {
        LibraryDropdownItems(items, screen, expanded)
    }
}
