package com.norvitix.puremusic.media.compose.feature.setting

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.norvitix.puremusic.media.compose.drivescan.ThemeDimens.paddedByDimens
import com.norvitix.puremusic.media.compose.feature.main.applyInsets
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.lyrics.LabeledTab
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.notification
import com.norvitix.puremusic.resources.strings.notification_show_close as notificationShowClose
import org.jetbrains.compose.resources.stringResource

// Updates the UI state and persists the new value.
private fun updateSwitchValue(state: MutableState<Boolean>, value: Boolean) {
    // Both the screen state and the stored setting must change: line 39 seeds from AppSettings, so
    // updating only the state would be lost the next time the screen is entered.
    state.value = value
    AppSettings.notificationShowClose = value
}

@Composable
fun SettingSwitch(component: RootComponent) {
    Column(
        Modifier
            .paddedByDimens().verticalScroll(rememberScrollState()).applyInsets()
    ) {
        LabeledTab(
            label = stringResource(Res.string.notification),
            component = component,
        )

        // AppSettings is read only when this first enters composition. Later writes from elsewhere
        // are not seen until the screen is composed afresh.
        val isShowClose = remember { mutableStateOf(AppSettings.notificationShowClose) }
        SettingCheckboxItem(
            title = stringResource(Res.string.notificationShowClose),
            subtitle = "",
            checked = isShowClose.value,
            onCheckedChange = {
                updateSwitchValue(isShowClose, it)
            }
        )
    }
}
