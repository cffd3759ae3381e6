/*
 * Builds a scrollable settings page in Compose in which each row copies its starting value from
 * AppSettings into remembered state, shows it as a label or a switch, and on change writes both
 * that state and AppSettings so the row redraws with the new value. Some rows only navigate
 * through the open methods on root. List choices for theme, playback mode and item style go
 * through root.showSheetBottomItemDialog in three private helpers, whose listeners persist the
 * index and then update the caller's state. Playback speed uses a local OptionsBottomSheet and
 * corner uses a dialog grid. Platform checks decide which rows are composed.
 */
package com.norvitix.puremusic.media.compose.feature.setting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.norvitix.puremusic.media.compose.feature.main.applyInsets as mainContentPadding
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.SectionHeader as SettingSectionHeader
import com.norvitix.puremusic.media.compose.feature.setting.SettingItemPlaceholder as SettingItem
import com.norvitix.puremusic.media.compose.feature.setting.corner.CornerOptionItem
import com.norvitix.puremusic.media.compose.feature.setting.corner.cornerOptionName
import com.norvitix.puremusic.media.compose.drive.OnIndexChangedListener
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.compose.common.pageBackground
import com.norvitix.puremusic.media.compose.lyrics.show as AppDialog
import com.norvitix.puremusic.media.compose.widget.OptionsBottomSheet
import com.norvitix.puremusic.media.compose.widget.TitleBar
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.util.PlatformUtils
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.advanced
import com.norvitix.puremusic.resources.strings.advanced_summary
import com.norvitix.puremusic.resources.strings.appearance
import com.norvitix.puremusic.resources.strings.audio_settings
import com.norvitix.puremusic.resources.strings.audio_settings_summary
import com.norvitix.puremusic.resources.strings.auto_resume
import com.norvitix.puremusic.resources.strings.auto_resume_summary
import com.norvitix.puremusic.resources.strings.corner
import com.norvitix.puremusic.resources.strings.item_style
import com.norvitix.puremusic.resources.strings.library_categories
import com.norvitix.puremusic.resources.strings.prefSummaryLibraryCategories
import com.norvitix.puremusic.resources.strings.recommended_for_me
import com.norvitix.puremusic.resources.strings.item_style_card
import com.norvitix.puremusic.resources.strings.item_style_compact
import com.norvitix.puremusic.resources.strings.item_style_grid
import com.norvitix.puremusic.resources.strings.item_style_list
import com.norvitix.puremusic.resources.strings.item_style_summary
import com.norvitix.puremusic.resources.strings.pause_on_remove
import com.norvitix.puremusic.resources.strings.pause_on_remove_summary
import com.norvitix.puremusic.resources.strings.playback
import com.norvitix.puremusic.resources.strings.playback_mode
import com.norvitix.puremusic.resources.strings.playback_mode_normal
import com.norvitix.puremusic.resources.strings.playback_mode_repeat
import com.norvitix.puremusic.resources.strings.playback_mode_shuffle
import com.norvitix.puremusic.resources.strings.playbackSpeed as playback_speed
import com.norvitix.puremusic.resources.strings.setting
import com.norvitix.puremusic.resources.strings.skip_silence
import com.norvitix.puremusic.resources.strings.skip_silence_summary
import com.norvitix.puremusic.resources.strings.storage_settings
import com.norvitix.puremusic.resources.strings.storage_settings_summary
import com.norvitix.puremusic.resources.strings.theme
import com.norvitix.puremusic.resources.strings.theme_dark
import com.norvitix.puremusic.resources.strings.theme_light
import com.norvitix.puremusic.resources.strings.theme_system

import org.jetbrains.compose.resources.stringResource

/**
 * root is the only route to navigation and to the bottom item dialogs. Every value here is held in
 * remember without keys, so it is read from AppSettings once when the row enters composition, and
 * a change made elsewhere while the screen stays composed is not picked up.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingScreen(root: RootComponent) {
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // verticalScroll comes before mainContentPadding in the chain, so whatever that modifier
        // adds is applied inside the scrolling area rather than around it.
        Column(
            modifier = Modifier.pageBackground().verticalScroll(rememberScrollState()).mainContentPadding()
        ) {
            TitleBar(stringResource(Res.string.setting), root)

            // Theme Section
            SettingSectionHeader(stringResource(Res.string.appearance))
            // showThemeOptions writes this state after storing the new theme, which is what makes
            // the label below recompose.
            val selectedThemeIndex = remember { mutableStateOf(AppSettings.generalTheme) }
            // Indexes 0, 1 and 2 follow the order of the names list in showThemeOptions. Any other
            // stored value, for example 7, is shown as the system theme but is left unchanged in
            // AppSettings.
            val themeText = when (selectedThemeIndex.value) {
                0 -> stringResource(Res.string.theme_system)
                1 -> stringResource(Res.string.theme_light)
                2 -> stringResource(Res.string.theme_dark)
                else -> stringResource(Res.string.theme_system)
            }
            // The state object itself is passed, not its value, so the listener created later can
            // still update this row.
            SettingItem(
                stringResource(Res.string.theme),
                themeText,
                Modifier.clickableItem { showThemeOptions(root, selectedThemeIndex) }
            )
            // The pages of the home tabs and of the "for me" sections (preferences2).
            SettingItem(
                stringResource(Res.string.library_categories),
                stringResource(Res.string.prefSummaryLibraryCategories),
                Modifier.clickableItem { root.openLibraryCategories() }
            )
            // The summary is an empty string, so this row shows only its title.
            SettingItem(
                stringResource(Res.string.recommended_for_me),
                "",
                Modifier.clickableItem { root.openForMeSettings() }
            )

            // Playback Section
            if (PlatformUtils.isMobile()) {
                // This state and its row exist only on mobile, so on other platforms
                // AppSettings.playbackMode can't be changed from this screen.
                val selectedPlaybackMode = remember { mutableStateOf(AppSettings.playbackMode) }
                // The indexes follow the options list in showPlaybackModeOptions, and an
                // out-of-range value is shown as normal.
                val playbackModeText = when (selectedPlaybackMode.value) {
                    0 -> stringResource(Res.string.playback_mode_normal)
                    1 -> stringResource(Res.string.playback_mode_repeat)
                    2 -> stringResource(Res.string.playback_mode_shuffle)
                    else -> stringResource(Res.string.playback_mode_normal)
                }
                SettingItem(
                    stringResource(Res.string.playback_mode),
                    playbackModeText,
                    Modifier.clickableItem {
                        // Unlike the theme and item style rows, this one hands over a lambda
                        // rather than the state, and the helper calls it after it has saved the
                        // mode.
                        showPlaybackModeOptions(root) { index -> selectedPlaybackMode.value = index }
                    }
                )
            }

            val showSpeedDialog = remember { mutableStateOf(false) }
            // The label starts as the float's text, for example 1.35f gives "1.35", and after a
            // pick it holds the preset string exactly as listed.
            val playbackSpeed = remember { mutableStateOf(AppSettings.playbackSpeed.toString()) }
            SettingItem(
                stringResource(Res.string.playback_speed),
                playbackSpeed.value,
                Modifier.clickableItem { showSpeedDialog.value = true }
            )
            // The sheet state is remembered on every composition, outside the if, so it outlives
            // each opening of the sheet.
            val sheetState = rememberModalBottomSheetState()
            if (showSpeedDialog.value) {
                // The index from the sheet points into this list, so picking index 3 stores
                // "1.35".toFloat(), which is 1.35f.
                val presetSpeeds = arrayListOf("1.0", "1.1", "1.2", "1.35", "1.5")
                // Dismissing the sheet only clears the flag. The selection lambda sets the label
                // and the setting but does not touch the flag.
                OptionsBottomSheet(null, presetSpeeds, { showSpeedDialog.value = false }, sheetState) { index ->
                    playbackSpeed.value = presetSpeeds[index]
                    AppSettings.playbackSpeed = presetSpeeds[index].toFloat()
                }
            }

            // The header and the row under it use the same string resource.
            SettingSectionHeader(stringResource(Res.string.advanced))
            SettingItem(
                stringResource(Res.string.advanced),
                stringResource(Res.string.advanced_summary),
                Modifier.clickableItem { root.openAdvancedSettings() }
            )

            // Display Section
            if (PlatformUtils.isMobile()) {
                // Only showItemStyleOptions updates this state. The row's summary is fixed text,
                // so the chosen style is not shown here.
                val selectedItems = remember { mutableStateOf(AppSettings.itemStyle) }
                SettingItem(
                    stringResource(Res.string.item_style),
                    stringResource(Res.string.item_style_summary),
                    Modifier.clickableItem { showItemStyleOptions(root, selectedItems) }
                )
            }

            // The corner row and the dialog share this state, so a pick in the dialog relabels the
            // row through cornerOptionName.
            val corner = remember { mutableStateOf(AppSettings.corner) }
            var showReset by remember { mutableStateOf(false) }
            // On desktop the row is not composed, and showReset is set to true only by its click,
            // so the dialog below never opens there.
            if (!PlatformUtils.isDesktop()) {
                SettingItem(
                    stringResource(Res.string.corner),
                    cornerOptionName(corner.value),
                    Modifier.clickableItem { showReset = true }
                )
            }
            if (showReset) {
                // Six options with values 0 to 5, remembered only while the dialog is showing.
                val cornerOptions = remember { listOf(0, 1, 2, 3, 4, 5) }
                AppDialog(
                    { showReset = false },
                    actions = {
                        TextButton(onClick = { showReset = false }) {
                            // OK only closes the dialog. A corner is saved as soon as it is
                            // tapped, not when OK is pressed.
                            Text("OK")
                        }
                    }
                ) {
                    // With 3 columns, chunked gives [0,1,2] and [3,4,5]. With 5 it gives [0..4]
                    // and [5], so the second row gets four spacers.
                    val columns = if (PlatformUtils.isMobile()) 3 else 5
                    cornerOptions.chunked(columns).forEach { rowOptions ->
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // Each cell gets weight 1f, so all cells in a row share its width
                                // equally.
                                rowOptions.forEach { option ->
                                    CornerOptionItem(
                                        option,
                                        corner.value == option,
                                        {
                                            // The local state is updated for the redraw, the value
                                            // is persisted, and the dialog closes, so a single tap
                                            // completes the choice.
                                            corner.value = option
                                            AppSettings.corner = option
                                            showReset = false
                                        },
                                        Modifier.weight(1f)
                                    )
                                }
                                // Fill the last row so every cell keeps the same width
                                repeat(columns - rowOptions.size) {
                                    Spacer(modifier = Modifier.weight(1f))
                                }
                            }
                            // spacedBy(8.dp) in the column adds 8dp before this 8dp spacer, so
                            // each row, including the last, has 16dp below it.
                            Spacer(modifier = Modifier.height(8.dp))
                        }
                    }
                }
            }

            // Same switch pattern as below: the local state is flipped first so the switch
            // redraws, then the value is written to AppSettings.
            val skipSilence = remember { mutableStateOf(AppSettings.skipSilence) }
            SettingSwitchItem(
                stringResource(Res.string.skip_silence),
                stringResource(Res.string.skip_silence_summary),
                skipSilence.value
            ) { checked ->
                skipSilence.value = checked
                AppSettings.skipSilence = checked
            }

            // This header comes after the playback mode and speed rows, which sit under the
            // appearance header.
            SettingSectionHeader(stringResource(Res.string.playback))

            val pauseOnRemove = remember { mutableStateOf(AppSettings.pauseOnRemove) }
            SettingSwitchItem(
                stringResource(Res.string.pause_on_remove),
                stringResource(Res.string.pause_on_remove_summary),
                pauseOnRemove.value
            ) { checked ->
                pauseOnRemove.value = checked
                AppSettings.pauseOnRemove = checked
            }

            SettingItem(
                stringResource(Res.string.audio_settings),
                stringResource(Res.string.audio_settings_summary),
                Modifier.clickableItem { root.openAudioSettings() }
            )

            SettingItem(
                stringResource(Res.string.storage_settings),
                stringResource(Res.string.storage_settings_summary),
                Modifier.clickableItem { root.openStorageSettings() }
            )

            // Auto resume is the player's position restore (PlayManager and PlaybackController read it).
            val autoResume = remember { mutableStateOf(AppSettings.restorePlayPosition) }
            // The state and AppSettings.restorePlayPosition are updated together in the callback,
            // so the two stay equal for as long as the screen is shown.
            SettingSwitchItem(
                stringResource(Res.string.auto_resume),
                stringResource(Res.string.auto_resume_summary),
                autoResume.value
            ) { checked ->
                autoResume.value = checked
                AppSettings.restorePlayPosition = checked
            }
        }
    }
}

/**
 * Names are resolved through StringResources rather than stringResource because this runs in a
 * click handler, outside composition.
 */
private fun showThemeOptions(root: RootComponent, selectedThemeIndex: MutableState<Int>) {
    // The list order sets the stored index: 0 system, 1 light, 2 dark, matching the when in
    // SettingScreen.
    val themeNames = listOf(
        StringResources.resolveString(Res.string.theme_system),
        StringResources.resolveString(Res.string.theme_light),
        StringResources.resolveString(Res.string.theme_dark)
    )
    root.showSheetBottomItemDialog(
        themeNames,
        object : OnIndexChangedListener {
            override fun onIndexChanged(index: Int) {
                AppSettings.generalTheme = index
                // The state is read back from AppSettings rather than set from index, so the label
                // shows whatever the setter actually stored.
                selectedThemeIndex.value = AppSettings.generalTheme
                // The setting is written before the event is posted, so listeners that read
                // AppSettings.generalTheme on this event see the new value.
                EventBus.post("EVENT_THEME_CHANGED", index)
            }
        }
    )
}

/**
 * Options are in the order normal, repeat, shuffle, giving indexes 0 to 2, the same mapping the
 * label in SettingScreen uses.
 */
private fun showPlaybackModeOptions(root: RootComponent, onSelected: (Int) -> Unit) {
    val options = listOf(
        StringResources.resolveString(Res.string.playback_mode_normal),
        StringResources.resolveString(Res.string.playback_mode_repeat),
        StringResources.resolveString(Res.string.playback_mode_shuffle)
    )
    root.showSheetBottomItemDialog(
        options,
        object : OnIndexChangedListener {
            override fun onIndexChanged(index: Int) {
                // Only the index is stored and passed on to the caller.
                AppSettings.playbackMode = index
                onSelected(index)
            }
        }
    )
}

/**
 * Four names give indexes 0 to 3 in the order list, grid, card, compact.
 */
private fun showItemStyleOptions(root: RootComponent, selectedItems: MutableState<Int>) {
    val itemNames = listOf(
        StringResources.resolveString(Res.string.item_style_list),
        StringResources.resolveString(Res.string.item_style_grid),
        StringResources.resolveString(Res.string.item_style_card),
        StringResources.resolveString(Res.string.item_style_compact)
    )
    root.showSheetBottomItemDialog(
        itemNames,
        object : OnIndexChangedListener {
            override fun onIndexChanged(index: Int) {
                AppSettings.itemStyle = index
                // As with the theme, the state takes the value read back from AppSettings after
                // the write, not the raw index.
                selectedItems.value = AppSettings.itemStyle
            }
        }
    )
}
