package com.norvitix.puremusic.media.compose.feature.root

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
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
import com.norvitix.puremusic.media.compose.feature.library.PlaylistDetailScreen as PlaylistContent
import com.norvitix.puremusic.media.compose.feature.queue.QueueScreen
import com.norvitix.puremusic.media.compose.feature.queue.Content as QueueScreen2
import com.norvitix.puremusic.media.compose.screen.PlaceholderRootChild
import com.norvitix.puremusic.media.compose.screen.PlaceholderRootChildContent
import com.kyant.backdrop.backdrops.LayerBackdrop
import com.kyant.backdrop.backdrops.layerBackdrop

private val BottomBarHeight = 65.dp

val smallSpacing = 8.dp
val tinySpacing = 2.dp

val compactBarHeight = 62.dp

@Composable
internal fun showChildStack(
    component: DefaultRootComponent,
    backdrop: LayerBackdrop?,
    content: @Composable (Child.Created<*, DefaultRootComponent.RootChild>) -> Unit
) {
    val childContent = component.stack.subscribeAsState()

    // Without a backdrop the stack is not recorded as a layer, so nothing samples it.
    val modifier = if (backdrop != null) {
        Modifier.layerBackdrop(backdrop).fillMaxSize()
    } else {
        Modifier.fillMaxSize()
    }
    Children(
        stack = childContent.value,
        modifier = modifier,
        animation = createStackAnimation(component.backHandler, remember(component) { component::backClick })
    ) {
        content(it)
    }
}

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

@Composable
fun RootContent(
    component: DefaultRootComponent
) {
    Box {
        /* Waiting for the playlist and queue screens (issue 18, see /work/coord/ROOT.md):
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
    renderDialogContent(component)
}

/** 다이얼로그 콘텐츠 렌더링 */
@Composable
private fun BoxWithConstraintsScope.renderDialogContent(component: DefaultRootComponent) {
    // Screen size is recorded on every recomposition, before any dialog renders, so dialog layouts
    // can read the current size.
    MediaDimens.screenWidth = maxWidth
    MediaDimens.screenHeight = maxHeight
    val dialogList by component.dialogSlot.subscribeAsState()
    // An empty slot renders nothing; a new dialog replaces the one shown.
    if (dialogList.child != null) {
        val child = dialogList.child!!.instance
        when (child.instance) {
            is HitDialogComponent -> ComnHitDialog(child.instance)
            is InputDialogComponent -> InputDialog(child.session)
            is LoadingDialogComponent -> LoadingDialog(child.instance)
            /* Waiting for their screens (the playlist pickers: issue 18):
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
    Box(
        modifier = Modifier.background(MaterialTheme.colorScheme.background).fillMaxSize(),
    ) {
        content()
    }
}

@Composable
internal fun renderFeatureBrowser(child: DefaultRootComponent.RootChild) {
    QueueScreen2((child as DefaultRootComponent.RootChild.Queue2Child).payload)
}

@Composable
internal fun renderFeatureGrid(child: DefaultRootComponent.RootChild) {
    QueueScreen((child as DefaultRootComponent.RootChild.QueueChild).payload)
}

@Composable
internal fun renderPlaylist(child: DefaultRootComponent.RootChild) {
    PlaylistContent((child as DefaultRootComponent.RootChild.PlaylistChild).payload)
}
