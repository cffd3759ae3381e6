/*
 * Shows two labelled switches that toggle the openCoverForAlbum and openCoverForArtist flags in
 * AppSettings. switchesContent wraps the rows as a ColumnScope lambda, so a caller can place them
 * inside its own column. Each switch keeps local Compose state that is seeded once from
 * AppSettings. Every toggle writes to that state and back to AppSettings.
 */
package com.norvitix.puremusic.media.compose.feature.setting.preferences

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.coverApiForAlbum as cover_api_for_album
import com.norvitix.puremusic.resources.strings.coverApiForArtist as cover_api_for_artist
import org.jetbrains.compose.resources.stringResource

object SwitchSettings {
    val switchesContent: @Composable ColumnScope.() -> Unit = {
        SwitchContent()
    }

    @Composable
    private fun SwitchContent() {
        Row(
            Modifier.padding(start = 12.dp).fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(Res.string.cover_api_for_album),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium
            )
            // remember reads AppSettings only when this row first enters composition. A change
            // made elsewhere while the row is shown is not picked up.
            var checked by remember { mutableStateOf(AppSettings.openCoverForAlbum) }
            // Updating checked triggers a recomposition so the switch visibly moves. The
            // AppSettings assignment keeps the setting in step with the switch.
            Switch(
                checked = checked,
                onCheckedChange = {
                    checked = it
                    AppSettings.openCoverForAlbum = it
                })
        }
        Row(
            Modifier.padding(start = 12.dp).fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(Res.string.cover_api_for_artist),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium
            )
            // This row has its own remembered state, separate from the album row, so each switch
            // tracks only its own flag.
            var checked by remember { mutableStateOf(AppSettings.openCoverForArtist) }
            Switch(
                checked = checked,
                onCheckedChange = {
                    checked = it
                    AppSettings.openCoverForArtist = it
                })
        }
    }
}
