/*
 * Renders a read-only screen for a ConnectionInfoComponent: a title bar whose back action asks the
 * component's root to navigate, the IP and port taken from the component's connection info state,
 * and a localized label below them. The shown values recompose whenever that state changes.
 */
package com.norvitix.puremusic.media.compose.feature.login.qr

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.label_bit_rate
import com.norvitix.puremusic.media.compose.drivescan.ThemeDimens
import com.norvitix.puremusic.media.compose.widget.TitleBar
import org.jetbrains.compose.resources.stringResource

@Composable
fun ConnectionInfoView(component: ConnectionInfoComponent) {
    // subscribeAsState turns the component's observable value into Compose state, so each new
    // connection info re-renders both lines below without a manual refresh.
    val connectionInfo by component.connectionInfoState.subscribeAsState()
    Column(
        ThemeDimens.paddedByDimens(Modifier).fillMaxSize(),
    ) {
        TitleBar(
            title = "",
            onBack = { component.root.navigateTo() },
        )
        Text(
            "Ip: ${connectionInfo.ip}",
            Modifier.padding(top = 12.dp).padding(horizontal = 14.dp),
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            "Port: ${connectionInfo.port}",
            Modifier.padding(top = 16.dp).padding(horizontal = 14.dp),
            style = MaterialTheme.typography.titleMedium,
        )
        // Uses labelMedium, so this label reads smaller than the two titleMedium values above it.
        Text(
            stringResource(Res.string.label_bit_rate),
            Modifier.padding(top = 16.dp).padding(horizontal = 14.dp),
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
