/*
 * Draws the equalizer screen: a title row with a close button, then one row per preset name with a
 * radio button. Both come from EqualizerComponent's values, so a selection stored through select
 * recomposes the marks. Close hands back to the component's onBack.
 */
package com.norvitix.puremusic.media.compose.feature.equalizer

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.close
import com.norvitix.puremusic.resources.strings.equalizer
import org.jetbrains.compose.resources.stringResource

/** VLC's equalizer presets, one row each; the chosen one is marked. */
@Composable
fun EqualizerScreen(component: EqualizerComponent) {
    val presets by component.presets.subscribeAsState()
    val selected by component.selected.subscribeAsState()
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(Res.string.equalizer),
                Modifier.weight(1f),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold
            )
            TextButton(onClick = { component.onBack() }) { Text(stringResource(Res.string.close)) }
        }
        // weight(1f) gives the list the height left under the title row.
        LazyColumn(Modifier.weight(1f)) {
            // The whole row and its radio button both call select, so a tap anywhere on the row
            // applies the preset.
            items(presets) { name ->
                Row(
                    Modifier.fillMaxWidth().clickable { component.select(name) }.padding(horizontal = 16.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Marking compares names, so one row is marked when names are distinct and
                    // none when the stored name matches no preset.
                    RadioButton(selected = name == selected, onClick = { component.select(name) })
                    Text(name, style = MaterialTheme.typography.bodyLarge)
                }
            }
        }
    }
}
