/*
 * Builds the player settings screen as a scrolling column of rows, each backed by a remembered
 * MutableState seeded from AppSettings. Switch rows write the new value to both the local state
 * and AppSettings in their callback. Picker rows open a bottom-sheet list or an input dialog
 * through component.root, and that dialog's listener writes AppSettings first and then copies the
 * stored value back into the state so the row's summary recomposes. Some rows appear only after
 * platform checks. Font size and weight use -1 for the default, the word model uses 0 to 3, and
 * the position value is a Long where 0 shows the disable text.
 */
package com.norvitix.puremusic.media.compose.feature.setting.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.lyric_auto_hide_disable
import com.norvitix.puremusic.resources.strings.lyric_content_blur
import com.norvitix.puremusic.resources.strings.lyric_content_blur_s
import com.norvitix.puremusic.resources.strings.lyric_content_center
import com.norvitix.puremusic.resources.strings.lyric_content_center_s
import com.norvitix.puremusic.resources.strings.lyric_display
import com.norvitix.puremusic.resources.strings.lyric_display_s
import com.norvitix.puremusic.resources.strings.lyric_font_size
import com.norvitix.puremusic.resources.strings.lyric_font_weight
import com.norvitix.puremusic.resources.strings.model0
import com.norvitix.puremusic.resources.strings.model1
import com.norvitix.puremusic.resources.strings.model2
import com.norvitix.puremusic.resources.strings.model3
import com.norvitix.puremusic.resources.strings.play_style_title
import com.norvitix.puremusic.resources.strings.player
import com.norvitix.puremusic.resources.strings.set_lyric_position_add
import com.norvitix.puremusic.resources.strings.status_bar_lyric
import com.norvitix.puremusic.resources.strings.statusBarLyrics as status_bar_lyric_s
import com.norvitix.puremusic.resources.strings.word_model
import com.norvitix.puremusic.media.compose.drive.InputSubmitListener
import com.norvitix.puremusic.media.compose.drive.OnIndexChangedListener
import com.norvitix.puremusic.media.compose.common.clickableItem as clickableFilter
import com.norvitix.puremusic.media.compose.drivescan.ThemeDimens
import com.norvitix.puremusic.media.compose.lyrics.LabeledTab as TabItems
import com.norvitix.puremusic.media.compose.feature.main.applyInsets as insetsPadding
import com.norvitix.puremusic.media.compose.feature.setting.SettingItemPlaceholder as SettingItemNav
import com.norvitix.puremusic.media.compose.feature.setting.SettingSwitchItem as SettingItemSwitch
import com.norvitix.puremusic.media.compose.feature.setting.openPlayStyleSetting
import com.norvitix.puremusic.media.util.PlatformUtils
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.resources.resolveString as getString

import org.jetbrains.compose.resources.stringResource

/**
 * Each row keeps its own state object, so a change to one setting recomposes that row's summary
 * without reloading the others from AppSettings.
 */
@Composable
fun PlayerSettings(
    component: SettingComponent
) {
    // Modifier order matters here: the padding wraps the scroll container, while the insets
    // padding is applied inside the scrolled content.
    Column(
        modifier = ThemeDimens.paddedByDimens(Modifier).verticalScroll(rememberScrollState()).insetsPadding()
    ) {
        // The header tab receives component.root along with the translated player title.
        TabItems(stringResource(Res.string.player), component.root)
        // The play-style page (the player page's layout and background).
        SettingItemNav(
            title = stringResource(Res.string.play_style_title),
            modifier = Modifier.clickableFilter { component.root.openPlayStyleSetting() }
        )
        // The status bar lyric switch is composed only when the target type equals 1, so on other
        // targets its state is never created.
        if (PlatformUtils.getTargetType() == 1) {
            // remember has no key, so AppSettings is read only when the row first enters
            // composition, and later outside changes are not picked up while it stays on screen.
            val statusBarLyric = remember { mutableStateOf(AppSettings.statusBarLyric) }
            SettingItemSwitch(
                title = stringResource(Res.string.status_bar_lyric),
                summary = stringResource(Res.string.status_bar_lyric_s),
                checked = statusBarLyric.value,
                onCheckedChange = {
                    statusBarLyric.value = it
                    AppSettings.statusBarLyric = it
                })
        }
        // A value of -1 means no custom size and is shown as the literal "default"; any other
        // value is shown as its number.
        val lyricFontSize = remember { mutableStateOf(AppSettings.lyricFontSize) }
        SettingItemNav(
            title = stringResource(Res.string.lyric_font_size),
            summary = if (lyricFontSize.value == -1) "default" else lyricFontSize.value.toString(),
            modifier = Modifier.clickableFilter {
                // The dialog gets this same state object, so the summary updates once a choice is
                // saved.
                showLyricFontSizeDialog(component, lyricFontSize)
            }
        )
        val lyricFontWeight = remember { mutableStateOf(AppSettings.lyricFontWeight) }
        SettingItemNav(
            title = stringResource(Res.string.lyric_font_weight),
            summary = if (lyricFontWeight.value == -1) "default" else lyricFontWeight.value.toString(),
            modifier = Modifier.clickableFilter {
                showLyricFontWeightDialog(component, lyricFontWeight)
            }
        )
        val lyricTextCenterInScreen = remember { mutableStateOf(AppSettings.lyricTextCenterInScreen) }
        SettingItemSwitch(
            title = stringResource(Res.string.lyric_content_center),
            summary = stringResource(Res.string.lyric_content_center_s),
            checked = lyricTextCenterInScreen.value,
            onCheckedChange = {
                lyricTextCenterInScreen.value = it
                AppSettings.lyricTextCenterInScreen = it
            })

        // Word model values 0 to 3 get their own labels, and any other stored value falls back to
        // the model0 label.
        val lyricWordModel = remember { mutableStateOf(AppSettings.lyricWordModelV2) }
        SettingItemNav(
            title = stringResource(Res.string.word_model),
            summary = when (lyricWordModel.value) {
                0 -> stringResource(Res.string.model0)
                1 -> stringResource(Res.string.model1)
                2 -> stringResource(Res.string.model2)
                3 -> stringResource(Res.string.model3)
                else -> stringResource(Res.string.model0)
            },
            modifier = Modifier.clickableFilter {
                showLyricWordModelDialog(component, lyricWordModel)
            }
        )

        // The full-screen lyric switch exists only on desktop or web; elsewhere the setting keeps
        // whatever AppSettings holds.
        if (PlatformUtils.isDesktopOrWeb()) {
            val lyricDetailFullScreen = remember { mutableStateOf(AppSettings.lyricDetailFullScreen) }
            SettingItemSwitch(
                title = stringResource(Res.string.lyric_display),
                summary = stringResource(Res.string.lyric_display_s),
                checked = lyricDetailFullScreen.value,
                onCheckedChange = {
                    lyricDetailFullScreen.value = it
                    AppSettings.lyricDetailFullScreen = it
                })
        }
        // The summary shows the disable text for 0L, and otherwise the number followed by "s", so
        // 3 appears as "3s".
        val lyricAutoHide = remember { mutableStateOf(AppSettings.lyricPositionAdd) }
        SettingItemNav(
            title = stringResource(Res.string.set_lyric_position_add),
            summary =  if (lyricAutoHide.value == 0L) {
                stringResource(Res.string.lyric_auto_hide_disable)
            } else {
                "${lyricAutoHide.value}" + "s"
            },
            modifier = Modifier.clickableFilter {
                showLyricPositionAddDialog(component, lyricAutoHide)
            }
        )
        val lyricContentBlur = remember { mutableStateOf(AppSettings.lyricContentBlur) }
        SettingItemSwitch(
            title = stringResource(Res.string.lyric_content_blur),
            summary = stringResource(Res.string.lyric_content_blur_s),
            checked = lyricContentBlur.value,
            onCheckedChange = {
                lyricContentBlur.value = it
                AppSettings.lyricContentBlur = it
            })
    }
}

/**
 * The option list holds "default" at index 0, followed by sixteen sizes, so a picked index maps
 * straight to a list entry.
 */
private fun showLyricFontSizeDialog(
    component: SettingComponent,
    state: MutableState<Int>
) {
    val fontSizeList = mutableListOf<String>()
    fontSizeList.add("default")
    // Every entry parses as an Int, so toInt on any index from 1 onward cannot throw; for example,
    // index 3 gives "15", which is stored as 15.
    listOf("12", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28").forEach {
        fontSizeList.add(it)
    }
    component.root.showSheetBottomItemDialog(fontSizeList,
        object : OnIndexChangedListener {
            override fun onIndexChanged(i: Int) {
                // Index 0 is the "default" entry and is stored as the -1 marker that the summary
                // checks for.
                if (i == 0) {
                    AppSettings.lyricFontSize = -1
                } else {
                    AppSettings.lyricFontSize = fontSizeList[i].toInt()
                }
                // The state is refreshed from AppSettings after the write, so the row shows what
                // was actually stored.
                updateLyricFontSize(component, state)
            }
        })
}

/**
 * The new value is read back from AppSettings rather than passed in, so the summary matches the
 * persisted setting.
 */
private fun updateLyricFontSize(
    component: SettingComponent, state: MutableState<Int>
) {
    val size = AppSettings.lyricFontSize
    state.value = size
}

private fun showLyricFontWeightDialog(
    component: SettingComponent,
    state: MutableState<Int>
) {
    // The list has seven entries: "default" at index 0, then weights 400 to 900 in steps of 100,
    // so index 2 maps to 500.
    val fontWeightList = mutableListOf<String>()
    fontWeightList.add("default")
    listOf("400", "500", "600", "700", "800", "900").forEach {
        fontWeightList.add(it)
    }
    component.root.showSheetBottomItemDialog(fontWeightList,
        object : OnIndexChangedListener {
            override fun onIndexChanged(i: Int) {
                // As with font size, the first entry is stored as -1 to mean the default weight.
                if (i == 0) {
                    AppSettings.lyricFontWeight = -1
                } else {
                    AppSettings.lyricFontWeight = fontWeightList[i].toInt()
                }
                updateLyricFontWeight(component, state)
            }
        })
}

private fun updateLyricFontWeight(
    component: SettingComponent, state: MutableState<Int>
) {
    val size = AppSettings.lyricFontWeight
    state.value = size
}

private fun showLyricWordModelDialog(
    component: SettingComponent,
    state: MutableState<Int>
) {
    // The labels must stay in this order, because the picked index is saved directly as the model
    // value and the screen's summary maps 0 to 3 back to these same labels.
    val listItemFilter = mutableListOf<String>()
    listItemFilter.add(getString(Res.string.model0))
    listItemFilter.add(getString(Res.string.model1))
    listItemFilter.add(getString(Res.string.model2))
    listItemFilter.add(getString(Res.string.model3))
    component.root.showSheetBottomItemDialog(listItemFilter, object : OnIndexChangedListener {
        override fun onIndexChanged(i: Int) {
            // An index outside 0 to 3 leaves the setting unchanged, but the state is still
            // reloaded from AppSettings below.
            when (i) {
                0 -> AppSettings.lyricWordModelV2 = 0
                1 -> AppSettings.lyricWordModelV2 = 1
                2 -> AppSettings.lyricWordModelV2 = 2
                3 -> AppSettings.lyricWordModelV2 = 3
            }
            state.value = AppSettings.lyricWordModelV2
        }
    })
}

private fun showLyricPositionAddDialog(
    component: SettingComponent,
    state: MutableState<Long>
) {
    // The input dialog is titled with the same string as the row, and the listener decides whether
    // to close it.
    component.root.showInputDialog(getString(Res.string.set_lyric_position_add), null,
        submitAction = object : InputSubmitListener {
            override fun onSubmit(session: com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.AuthSession, content: String) {
                // Empty or non-numeric input parses to null, so nothing is saved and the state
                // keeps its old value. A negative number such as "-2" parses and is stored as it
                // stands.
                content.toLongOrNull()?.let {
                    AppSettings.lyricPositionAdd = it
                    state.value = it
                    // This runs only after a valid number was saved: the dialog closes then.
                    component.root.dismissDialog(session.id)
                }
            }
        })
}
