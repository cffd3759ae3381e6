/*
 * Renders the QR login screen. It subscribes to the component's model, shows a title bar, and
 * centres the QR bitmap in the remaining space at half of one box dimension. Nothing is drawn
 * while the state holds no code.
 */
package com.norvitix.puremusic.media.compose.feature.login.x115

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.widget.TitleBar
import com.norvitix.puremusic.media.compose.drivescan.ThemeDimens.paddedByDimens
import com.norvitix.puremusic.media.compose.theme.LocalAppSizes

@Composable
fun QrLoginComponent.QrCodeContent() {
    // subscribeAsState turns the model into Compose State, so the screen recomposes whenever the
    // component publishes a new state.
    val state = model.subscribeAsState()

    Column(
        modifier = Modifier
            .paddedByDimens()
            .fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TitleBar("115", navigator)
        // BoxWithConstraints exposes maxWidth and maxHeight, so QrCodeImage can size the code from
        // the space left below the title bar.
        BoxWithConstraints(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            QrCodeImage(state)
        }
    }
}

@Composable
private fun BoxWithConstraintsScope.QrCodeImage(state: State<QrLoginComponent.QrLoginState>) {
    // Landscape layouts size the code by the available height, portrait ones by the width
    val isHorizontal = LocalAppSizes.current.isHorizontal
    // For example, a landscape box 600dp high yields a 300dp square image.
    if (isHorizontal) {
        state.value.qrCode?.let { qrCode ->
            Image(
                bitmap = qrCode,
                contentDescription = "qr code",
                modifier = Modifier.size(maxHeight / 2),
            )
        }
    } else {
        // When qrCode is null, no Image is composed at all.
        state.value.qrCode?.let { qrCode ->
            Image(
                bitmap = qrCode,
                contentDescription = "qr code",
                modifier = Modifier.size(maxWidth / 2),
            )
        }
    }
}
