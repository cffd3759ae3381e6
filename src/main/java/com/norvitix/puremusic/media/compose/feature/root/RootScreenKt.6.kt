/*
 * Private composables and helpers used to build the root screen. BackdropContent wraps RootContent
 * in a BoxWithConstraints. MainScreen stacks the root layout, an optional player from the
 * component's child slot, the play bar and a progress line, and registers a back callback on the
 * component while it stays in composition. The render functions cast a RootChild to one subtype
 * and hand its payload, or the component itself, to the matching screen.
 */
package com.norvitix.puremusic.media.compose.feature.root

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.decompose.router.stack.ChildStack
import com.norvitix.puremusic.media.compose.feature.album.AlbumListScreen
import com.norvitix.puremusic.media.compose.feature.album.DetailScreen
import com.norvitix.puremusic.media.compose.feature.artist.BrowseContent
import com.norvitix.puremusic.media.compose.feature.drive.DriveFilesContent
import com.norvitix.puremusic.media.compose.feature.library.DrawScreen
import com.norvitix.puremusic.media.compose.feature.main.albums.AlbumsScreen
import com.norvitix.puremusic.media.compose.feature.main.folders.FoldersScreen
import com.norvitix.puremusic.media.compose.feature.main.playlist.SettingsScreen
import com.norvitix.puremusic.media.compose.feature.main.home.drawer.LibraryScreen
import com.norvitix.puremusic.media.compose.feature.main.player.PlayerContent
import com.norvitix.puremusic.media.compose.feature.queue.ItemListScreen
import com.norvitix.puremusic.media.compose.feature.setting.PreferencesScreen
import com.norvitix.puremusic.media.compose.feature.setting.SettingContent
import com.norvitix.puremusic.media.compose.feature.setting.SettingScreen
import com.norvitix.puremusic.media.compose.feature.setting.SettingsContent
import com.norvitix.puremusic.media.compose.feature.setting.about.AboutContent
import com.norvitix.puremusic.media.compose.feature.setting.actions.CacheSettingContent
import com.norvitix.puremusic.media.compose.feature.setting.backup.BackupScreen
import com.norvitix.puremusic.media.compose.feature.setting.cache.SettingPage
import com.norvitix.puremusic.media.compose.feature.setting.component.ComponentSettings
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderItemView
import com.kyant.backdrop.backdrops.LayerBackdrop
import io.github.aakira.napier.Napier

private val BottomBarHeight = 65.dp

/**
 * Reading value during composition subscribes the calling composable, so it recomposes when the
 * state changes.
 */
private fun isShown(state: State<Boolean>): Boolean = state.value

private fun collectList(state: State<List<Any>>): List<Any> = state.value

@Composable
private fun BackdropContent(
    fullscreen: Boolean,
    backdrop: LayerBackdrop?,
    component: DefaultRootComponent,
    playMinHeightPx: Float,
    tabBackSizePx: Float,
    showSheetOrset: Boolean,
    childStack: State<ChildStack<*, DefaultRootComponent.RootChild>>,
    modifier: Modifier,
) {
    // Passes its arguments to RootContent unchanged and in the same order, so the modifier applies
    // only to the outer box.
    BoxWithConstraints(modifier = modifier) {
        RootContent(
            fullscreen,
            backdrop,
            component,
            playMinHeightPx,
            tabBackSizePx,
            showSheetOrset,
            childStack,
        )
    }
}

private fun currentProgress(state: State<Int>): Int = state.value

@Composable
private fun BoxWithConstraintsScope.MainScreen(component: DefaultRootComponent) {
    RootLayout(component, null) {}

    // subscribeAsState turns the slot into Compose State, so the player shows or hides as the
    // slot's child appears or clears.
    val slot = component.childSlot().subscribeAsState()
    val slotChild = slot.value.child?.instance
    if (slotChild != null) {
        PlayerContent(slotChild, component)
    }

    // maxWidth comes from the enclosing BoxWithConstraintsScope, which is why MainScreen is
    // declared on that scope.
    PlayBar(maxWidth, component)

    val rawProgress = component.progressValue().subscribeAsState()
    // Thin progress line whose width follows the playback percentage.
    if (currentProgress(rawProgress) > 0) {
        Spacer(
            modifier = Modifier
                .width(maxWidth * (currentProgress(rawProgress) / 100f))
                .height(3.dp)
                .background(MaterialTheme.colorScheme.primary),
        )
    }

    // The Unit key means the callback is set once when MainScreen enters composition. onDispose
    // clears it, so the component keeps no callback after the screen leaves.
    DisposableEffect(Unit) {
        component.setBackCallback(object : BackCallback() {
            override fun onBackRequested() {
                // A transformer that returns null clears the slot, so slotChild becomes null and
                // PlayerContent is removed on the next recomposition. The completion result is
                // ignored.
                component.slotNavigator().navigate(transformer = { null }, onComplete = { _, _ -> })
            }

            override fun onDismiss() {
                component.dismissAll()
            }
        })
        onDispose {
            Napier.d("compose onDispose", tag = "PlayContent")
            component.setBackCallback(null)
        }
    }
}

/**
 * Each renderer below casts without checking. Passing any other RootChild subtype throws
 * ClassCastException, so callers must choose the renderer that matches the child's type.
 */
@Composable
private fun renderFeatureH(child: DefaultRootComponent.RootChild) {
    DrawScreen((child as DefaultRootComponent.RootChild.DrawChild).payload)
}

@Composable
private fun renderMainGac(child: DefaultRootComponent.RootChild) {
    LibraryScreen((child as DefaultRootComponent.RootChild.LibraryChild).payload)
}


@Composable
private fun renderMainBb(child: DefaultRootComponent.RootChild) {
    FoldersScreen((child as DefaultRootComponent.RootChild.FoldersChild).payload)
}

@Composable
private fun renderSettingE(child: DefaultRootComponent.RootChild) {
    SettingPage((child as DefaultRootComponent.RootChild.SettingPageChild).payload)
}

/**
 * These renderers need no child payload and pass the whole root component to the screen instead.
 */
@Composable
private fun renderSettingP(component: DefaultRootComponent) {
    PreferencesScreen(component)
}

@Composable
private fun renderFeatureCh(child: DefaultRootComponent.RootChild) {
    DriveFilesContent((child as DefaultRootComponent.RootChild.DriveFilesChild).payload)
}



@Composable
private fun renderMainGf(child: DefaultRootComponent.RootChild) {
    SettingsScreen((child as DefaultRootComponent.RootChild.SettingsChild).payload)
}

@Composable
private fun renderSettingQ(component: DefaultRootComponent) {
    SettingsContent(component)
}

@Composable
private fun renderSettingYList(component: DefaultRootComponent) {
    SettingScreen(component)
}

/**
 * Same cast-then-render pattern, for AlbumListChild.
 */
@Composable
private fun renderFeatureAk(child: DefaultRootComponent.RootChild) {
    AlbumListScreen((child as DefaultRootComponent.RootChild.AlbumListChild).payload)
}

/**
 * Same cast-then-render pattern, for ItemListChild.
 */
@Composable
private fun renderFeatureKf(child: DefaultRootComponent.RootChild) {
    ItemListScreen((child as DefaultRootComponent.RootChild.ItemListChild).payload)
}
