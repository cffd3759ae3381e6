/*
 * Draws the root of the app's screen tree from a DefaultRootComponent: the navigation stack of
 * full pages, with the sheet and dialog slots layered above it. showChildStack subscribes to the
 * component's stack, animates page changes and hands each created child to a renderer supplied by
 * the caller; showRoot connects that renderer to renderChild. RootContent composes the sheet slot
 * first, then the drive file pickers and the dialog slot, so the dialog layer draws on top. The
 * remaining render functions each map one RootChild kind to its screen, and most of them cast the
 * child to the kind they expect, so a caller must pass a matching child or the cast throws.
 */
package com.norvitix.puremusic.media.compose.feature.root

import com.norvitix.puremusic.media.compose.feature.login.x115.QrCodeContent
import com.norvitix.puremusic.media.compose.feature.search.SearchScreen
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.norvitix.puremusic.media.compose.feature.favorite.Content as FavoriteScreen
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.Child
import com.arkivanov.decompose.extensions.compose.stack.Children
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.flyy.dialog.ComnHitDialog
import com.norvitix.puremusic.media.compose.drive.ComnHitDialogState as HitDialogComponent
import com.norvitix.puremusic.media.compose.drive.ErrorScreen as LoadingDialog
import com.norvitix.puremusic.media.compose.drive.ErrorState as LoadingDialogComponent
import com.norvitix.puremusic.media.compose.drive.InputChild as InputDialogComponent
import com.norvitix.puremusic.media.compose.drive.RootContent as InputDialog
import com.norvitix.puremusic.media.compose.drive.DriveSettingsContent
import com.norvitix.puremusic.media.compose.feature.drive3.WebDavLoginScreen
import com.norvitix.puremusic.media.compose.feature.drive3.WebDavSettingsScreen
import com.norvitix.puremusic.media.compose.feature.login.qr.ConnectionInfoView
import com.norvitix.puremusic.media.compose.feature.login.qr.QrLoginContent
import com.norvitix.puremusic.media.compose.feature.drive.DriveFilePickers
import com.norvitix.puremusic.media.compose.feature.library.PlaylistDetailScreen as PlaylistContent
import com.norvitix.puremusic.media.compose.feature.queue.QueueScreen
import com.norvitix.puremusic.media.compose.feature.queue.Content as QueueScreen2
import com.norvitix.puremusic.media.compose.screen.PlaceholderRootChild
import com.norvitix.puremusic.media.compose.feature.setting.SettingContent
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderItemView
import com.norvitix.puremusic.media.compose.feature.setting.SettingScreen
import com.norvitix.puremusic.media.compose.feature.setting.about.AboutContent
import com.norvitix.puremusic.media.compose.feature.setting.component.PlayerSettings as ComponentSettings
import com.norvitix.puremusic.media.compose.feature.setting.actions.CacheSettingContent
import com.norvitix.puremusic.media.compose.feature.setting.backup.BackupContent as BackupScreen
import com.norvitix.puremusic.media.compose.feature.setting.preferences.SettingsScreen
import com.norvitix.puremusic.media.compose.feature.setting.SettingsHost
import com.norvitix.puremusic.media.compose.feature.setting.preferences2.Content as DaySelectionScreen
import com.norvitix.puremusic.media.compose.feature.setting.preferences2.SwitchList as Preferences2Screen
import com.norvitix.puremusic.media.compose.feature.setting.tabs.TabSettingsContent
import com.norvitix.puremusic.media.compose.feature.album.DetailScreen
import com.norvitix.puremusic.media.compose.feature.artist.BrowseContent
import com.norvitix.puremusic.media.compose.feature.detail.PlaybackDetailScreen
import com.norvitix.puremusic.media.compose.feature.main.albums.AlbumsScreen
import com.norvitix.puremusic.media.compose.screen.PlaceholderRootChildContent
import com.kyant.backdrop.backdrops.LayerBackdrop
import com.kyant.backdrop.backdrops.layerBackdrop

private val BottomBarHeight = 65.dp

val smallSpacing = 8.dp
val tinySpacing = 2.dp

val compactBarHeight = 62.dp

/**
 * Renders the root stack with animated transitions and recomposes whenever the stack value
 * changes, because the stack is read through subscribeAsState. With a non-null backdrop, the
 * stack's drawing is recorded into that backdrop through layerBackdrop before the size is applied;
 * with null, the stack only fills the available space.
 */
@Composable
internal fun showChildStack(
    component: DefaultRootComponent,
    backdrop: LayerBackdrop?,
    content: @Composable (Child.Created<*, DefaultRootComponent.RootChild>) -> Unit
) {
    val childContent = component.stack.subscribeAsState()

    val modifier = if (backdrop != null) {
        Modifier.layerBackdrop(backdrop).fillMaxSize()
    } else {
        Modifier.fillMaxSize()
    }
    // The back handler and backClick are both passed to createStackAnimation. remember(component)
    // keeps one bound reference to backClick for each component, so a recomposition does not hand
    // the animation a new function object.
    Children(
        stack = childContent.value,
        modifier = modifier,
        animation = createStackAnimation(component.backHandler, remember(component) { component::backClick })
    ) {
        content(it)
    }
}

/**
 * Renders the stack alone, with no backdrop. Every created child goes to renderChild together with
 * RootChildContent.getContent() and the root component.
 */
@Composable
fun showRoot(component: DefaultRootComponent) {
    Box(modifier = Modifier.fillMaxSize()) {
        showChildStack(
            component = component,
            backdrop = null
        ) { child ->
            renderChild(RootChildContent.getContent(), component, child)
        }
    }
}

/**
 * Composes the root's overlay slots inside one Box, where later children draw over earlier ones.
 */
@Composable
fun RootContent(
    component: DefaultRootComponent
) {
    Box {
        /* Waiting for the playlist and queue screens:
        // Playlist
        val playlistSlot = component.playlistSlot.subscribeAsState()
        // Each slot draws its screen only while it holds a child; with an empty slot nothing is
        // composed for it.
        playlistSlot.value.child?.instance?.let { instance: PlaylistStore ->
            PlaylistScreen(instance)
        }

        val queueSlot = component.queueSlot.subscribeAsState()
        queueSlot.value.child?.instance?.let { instance: QueueScreen ->
            ItemListScreen(instance)
        }
        */

        // The bottom item sheet (the root's sheet slot).
        val toastSlot = component.sheetSlot.subscribeAsState()
        // The toast bar is composed only while the sheet slot holds a SheetChild; when the slot is
        // empty, nothing is drawn here.
        toastSlot.value.child?.instance?.let { instance: DefaultRootComponent.SheetChild ->
            ToastBarContent(instance.toastBar)
        }

        // Composed last inside the Box, so the root layout (the dialogs, a busy dialog among them)
        // is drawn above the playlist, queue and sheet screens.
        BoxWithConstraints(Modifier.fillMaxSize()) {
            RootLayout(component)
        }
    }
}

/** The root's layer over the screens: the dialog slot. */
@Composable
private fun BoxWithConstraintsScope.RootLayout(component: DefaultRootComponent) {
    // The file pickers are composed before the dialog, so an open dialog draws above them within
    // this layer.
    DriveFilePickers(component)
    renderDialogContent(component)
}

/** 다이얼로그 콘텐츠 렌더링 */
@Composable
private fun BoxWithConstraintsScope.renderDialogContent(component: DefaultRootComponent) {
    // Writes the constraint size into MediaDimens on every composition of this layer, so code that
    // reads those values gets the size of this full-window box. A resize recomposes
    // BoxWithConstraints and updates the values.
    MediaDimens.screenWidth = maxWidth
    MediaDimens.screenHeight = maxHeight
    val dialogList by component.dialogSlot.subscribeAsState()
    // An empty slot renders nothing; a new dialog replaces the one shown.
    if (dialogList.child != null) {
        // The non-null check above guarantees a child here. child.instance is the dialog
        // component; for the input and Plex login cases, child.session is also passed to the
        // screen.
        val child = dialogList.child!!.instance
        // Dispatches on the runtime type of the component in the slot, and the first matching
        // branch wins. Any type not listed falls back to a placeholder screen instead of drawing
        // nothing.
        when (child.instance) {
            is HitDialogComponent -> ComnHitDialog(child.instance)
            is InputDialogComponent -> InputDialog(child.session)
            is LoadingDialogComponent -> LoadingDialog(child.instance)
            is com.norvitix.puremusic.media.compose.feature.main.playlist.actions.PlaylistStore -> com.norvitix.puremusic.media.compose.feature.main.addtoplaylist.showPlaylist(child.instance)
            is com.norvitix.puremusic.media.compose.drive.PlexLoginController -> com.norvitix.puremusic.media.compose.screen.DriveLoginScreen(child.session, child.instance)
            /* Waiting for their screens (the playlist pickers):
            is ListDialogComponent -> renderListDialog(child, child.instance, component)
            is ProgressDialogComponent -> ProgressDialog(child)
            is ActionSheetDialogComponent -> ActionSheetDialog(child)
            is PopupDialogComponent -> PopupDialog(child.instance)
            */
            else -> PlaceholderRootChildContent(PlaceholderRootChild())
        }
    }
}

/** A page of the stack that is not the main screen: it fills the window over the app's background. */
@Composable
internal fun RootContainer(content: @Composable () -> Unit) {
    // Wraps a page so it paints the theme background across the whole window, which makes the page
    // opaque instead of letting content beneath it show through.
    Box(
        modifier = Modifier.background(MaterialTheme.colorScheme.background).fillMaxSize(),
    ) {
        content()
    }
}

/**
 * Shows the search screen and expects a SearchChild; any other RootChild makes the cast throw
 * ClassCastException.
 */
@Composable
internal fun renderFeatureList(child: DefaultRootComponent.RootChild) {
    SearchScreen((child as DefaultRootComponent.RootChild.SearchChild).payload)
}

// The settings pages, moved from RootScreenKt.6/.7.

@Composable
internal fun renderSettingMain(child: DefaultRootComponent.RootChild) {
    // Follows the pattern of the other cast-based renderers: the child must be a
    // SettingContentChild, and its payload goes straight to the screen.
    SettingContent((child as DefaultRootComponent.RootChild.SettingContentChild).payload)
}

/**
 * Requires a FolderItemChild and passes its payload to FolderItemView.
 */
@Composable
internal fun renderSettingFeature(child: DefaultRootComponent.RootChild) {
    FolderItemView((child as DefaultRootComponent.RootChild.FolderItemChild).payload)
}

/**
 * Takes the root component itself instead of a stack child, so SettingScreen reads what it needs
 * from DefaultRootComponent.
 */
@Composable
internal fun renderSettingOverview(component: DefaultRootComponent) {
    SettingScreen(component)
}

@Composable
internal fun renderSettingGeneral(component: DefaultRootComponent) {
    AboutContent(component)
}

/**
 * Requires a ComponentSettingsChild, whose payload goes to the aliased PlayerSettings screen.
 */
@Composable
internal fun renderSettingGroup(child: DefaultRootComponent.RootChild) {
    ComponentSettings((child as DefaultRootComponent.RootChild.ComponentSettingsChild).payload)
}

/**
 * Shows CacheSettingContent and requires a CacheSettingChild.
 */
@Composable
internal fun renderSettingColor(child: DefaultRootComponent.RootChild) {
    CacheSettingContent((child as DefaultRootComponent.RootChild.CacheSettingChild).payload)
}

/**
 * Requires a BackupChild and passes its payload to the aliased BackupContent screen.
 */
@Composable
internal fun renderBackup(child: DefaultRootComponent.RootChild) {
    BackupScreen((child as DefaultRootComponent.RootChild.BackupChild).payload)
}

/**
 * The parameter is already typed, so no cast is needed; the child's component is passed as the
 * screen's lyricsApiPicker argument.
 */
@Composable
internal fun renderSettingsContent(component: DefaultRootComponent.RootChild.PreferencesChild) {
    SettingsScreen(lyricsApiPicker = component.component)
}

/**
 * Like the overview and about pages, SettingsHost receives the whole root component.
 */
@Composable
internal fun renderSettingsWithComponent(component: DefaultRootComponent) {
    SettingsHost(component)
}

/**
 * DaySelectionScreen is the aliased preferences2 Content, and it receives the root component.
 */
@Composable
internal fun renderSettingDisplay(component: DefaultRootComponent) {
    DaySelectionScreen(component)
}

@Composable
internal fun renderSettingDirectory(component: DefaultRootComponent) {
    Preferences2Screen(component)
}

/**
 * Needs both the root component and a TabSettingsChild, whose payload is passed as the second
 * argument.
 */
@Composable
internal fun renderSettingHost(component: DefaultRootComponent, child: DefaultRootComponent.RootChild) {
    TabSettingsContent(
        component,
        (child as DefaultRootComponent.RootChild.TabSettingsChild).payload,
    )
}

/**
 * Requires a DetailChild and shows the album DetailScreen with its payload.
 */
@Composable
internal fun renderPlaybackRoute(child: DefaultRootComponent.RootChild) {
    DetailScreen((child as DefaultRootComponent.RootChild.DetailChild).payload)
}

/**
 * Requires a BrowseChild and passes its payload to BrowseContent.
 */
@Composable
internal fun renderFeatureB(child: DefaultRootComponent.RootChild) {
    BrowseContent((child as DefaultRootComponent.RootChild.BrowseChild).payload)
}

/**
 * Requires an AlbumsChild and passes its payload to AlbumsScreen.
 */
@Composable
internal fun renderMainAt(child: DefaultRootComponent.RootChild) {
    AlbumsScreen((child as DefaultRootComponent.RootChild.AlbumsChild).payload)
}

/**
 * The playback detail screen receives both its own child's component and the root component.
 */
@Composable
internal fun RenderPlaybackDetailPage(component: DefaultRootComponent.RootChild.PlaybackDetailChild, rootComponent: DefaultRootComponent) {
    PlaybackDetailScreen(component = component.component, rootComponent = rootComponent)
}

/**
 * Requires a DriveSettingsChild and passes its payload to DriveSettingsContent.
 */
@Composable
internal fun renderComposeAw(child: DefaultRootComponent.RootChild) {
    DriveSettingsContent((child as DefaultRootComponent.RootChild.DriveSettingsChild).payload)
}

/**
 * Requires a WebDavLoginChild and passes its payload to WebDavLoginScreen.
 */
@Composable
internal fun renderFeatureIA(child: DefaultRootComponent.RootChild) {
    WebDavLoginScreen((child as DefaultRootComponent.RootChild.WebDavLoginChild).payload)
}

/**
 * The QR login child is already typed; only its component reaches ConnectionInfoView.
 */
@Composable
internal fun RenderQrLoginDetailPage(component: DefaultRootComponent.RootChild.QrLoginChild) {
    ConnectionInfoView(component = component.component)
}

@Composable
internal fun RenderSettingsWithComponent(component: DefaultRootComponent.RootChild.QrLoginDetailChild) {
    QrLoginContent(component.component)
}

/**
 * QrCodeContent is called as an extension on the child's component instead of taking the component
 * as an argument.
 */
@Composable
internal fun RenderQrLoginPage(component: DefaultRootComponent.RootChild.LoginX115Child) {
    component.component.QrCodeContent()
}

/**
 * Passes the WebDavChild's component to WebDavSettingsScreen without a cast.
 */
@Composable
internal fun RenderWebDavPage(component: DefaultRootComponent.RootChild.WebDavChild) {
    WebDavSettingsScreen(component = component.component)
}

/**
 * A Queue2Child renders the queue package's aliased Content, which is a separate screen from the
 * QueueScreen used for QueueChild below.
 */
@Composable
internal fun renderFeatureBrowser(child: DefaultRootComponent.RootChild) {
    QueueScreen2((child as DefaultRootComponent.RootChild.Queue2Child).payload)
}

/**
 * Requires a QueueChild and passes its payload to QueueScreen.
 */
@Composable
internal fun renderFeatureGrid(child: DefaultRootComponent.RootChild) {
    QueueScreen((child as DefaultRootComponent.RootChild.QueueChild).payload)
}

/**
 * Requires a PlaylistChild and shows the aliased PlaylistDetailScreen with its payload.
 */
@Composable
internal fun renderPlaylist(child: DefaultRootComponent.RootChild) {
    PlaylistContent((child as DefaultRootComponent.RootChild.PlaylistChild).payload)
}

/**
 * The parameter is already typed; the favorite child's component goes to the aliased favorite
 * Content screen.
 */
@Composable
internal fun RenderFavoritePage(component: DefaultRootComponent.RootChild.FavoriteChild) {
    FavoriteScreen(component = component.component)
}
