/*
 * Lays out the VIP page as a single vertically scrolling column whose three horizontally centred
 * sections all read from the same VipComponent.
 */
package com.norvitix.puremusic.media.compose.feature.vip

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.media.compose.drivescan.ThemeDimens
import com.norvitix.puremusic.media.compose.feature.main.applyInsets

@Composable
fun PayInfoShowScreen(component: VipComponent) {
    Column(
        modifier = Modifier
            .padding(top = ThemeDimens.titleSizeDp().dp)
            .verticalScroll(rememberScrollState())
            .applyInsets(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The call order fixes the on-screen order, from top to bottom.
        VipScreen(component)
        VipStatusSection(component)
        VipActions(component, tipText, true)
    }
}
