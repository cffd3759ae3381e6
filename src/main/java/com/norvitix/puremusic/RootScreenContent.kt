/*
 * Stacks the root content and a toast host in one full-size Box, where later children draw on top.
 * The host keeps the Toaster in step with the component's toast list. It also reports each
 * dismissed toast back to the component by id.
 */
package com.norvitix.puremusic

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.showRoot
import com.norvitix.puremusic.media.compose.theme.LocalAppColors
import com.dokar.sonner.Toaster
import com.dokar.sonner.listenMany
import com.dokar.sonner.rememberToasterState

/**
 * Root screen: the root content with the toast host on top.
 */
@Composable
fun RootScreenContent(component: DefaultRootComponent) {
    Box(modifier = Modifier.fillMaxSize()) {
        showRoot(component)
        com.norvitix.puremusic.media.compose.feature.root.RootContent(component)
        ToasterHost(component)
    }
}

@Composable
private fun ToasterHost(component: DefaultRootComponent) {
    val toastList = component.toasts.subscribeAsState()
    // The component owns the toast list, so a dismissal in the Toaster is only passed on by id.
    val toasterState = rememberToasterState(
        onToastDismissed = { dismiss -> component.dismissToast(dismiss.id) }
    )

    LaunchedEffect(toasterState) {
        // snapshotFlow runs ToastListProvider again whenever the subscribed toast list changes, so
        // each new list reaches the toaster. Keying on toasterState restarts this collection only
        // if that state object changes.
        toasterState.listenMany(snapshotFlow(ToastListProvider(toastList)))
    }

    Toaster(
        state = toasterState,
        richColors = LocalAppColors.current.isEnabled,
    )
}
