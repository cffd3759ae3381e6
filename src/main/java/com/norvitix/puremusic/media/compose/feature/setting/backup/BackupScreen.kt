package com.norvitix.puremusic.media.compose.feature.setting.backup

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.common.screenInsetsPadding as screenPadding
import com.norvitix.puremusic.media.compose.drivescan.throttledClickable
import com.norvitix.puremusic.media.compose.feature.main.applyInsets
import com.norvitix.puremusic.media.compose.feature.setting.SettingItem
import com.norvitix.puremusic.media.compose.lyrics.LabeledTab
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.back_up
import com.norvitix.puremusic.resources.strings.back_up_auto
import com.norvitix.puremusic.resources.strings.back_up_playlist
import org.jetbrains.compose.resources.stringResource

@Composable
fun BackupContent(component: BackupComponent) {
    // The column scrolls, so the items stay reachable on short screens.
    Column(
        modifier = Modifier
            .screenPadding()
            .verticalScroll(rememberScrollState())
            .applyInsets()
    ) {
        LabeledTab(
            stringResource(Res.string.back_up),
            component.rootComponent
        )

        // The restore item's subtitle is the fixed text "now", unlike the auto-backup item below,
        // which follows live state.
        SettingItem(
            stringResource(Res.string.back_up_playlist),
            "now",
            Modifier.throttledClickable {
                component.chooseRestoreFile()
            }
        )
        // Subscribing recomposes this item whenever status changes, whether it was loaded at
        // start-up or set by a folder pick.
        val status by component.status.subscribeAsState()
        SettingItem(
            stringResource(Res.string.back_up_auto),
            status,
            Modifier.throttledClickable {
                component.chooseBackupFolder()
            }
        )
    }
}
