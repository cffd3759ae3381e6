/*
 * Renders a play-style settings screen: a title bar above a three-column lazy grid of preview
 * images, followed by one setting row whose choice is stored in AppSettings. The six first
 * previews are added only when PlatformUtils reports a large screen. The three second previews,
 * the section heading and the option row always appear. Each preview gets a clickable object from
 * B2Closure or B2Closure2, keyed on the enabled flag and its index. The option row opens a bottom
 * sheet through the root component with the labels from tabTitles, and the chosen index is written
 * back to both the setting and local state.
 */
package com.norvitix.puremusic.media.compose.feature.setting.tabs

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.play_style_more
import com.norvitix.puremusic.resources.strings.play_style_title
import com.norvitix.puremusic.resources.strings.preview_first_1
import com.norvitix.puremusic.resources.strings.preview_first_2
import com.norvitix.puremusic.resources.strings.preview_first_3
import com.norvitix.puremusic.resources.strings.preview_first_4
import com.norvitix.puremusic.resources.strings.preview_first_5
import com.norvitix.puremusic.resources.strings.preview_first_6
import com.norvitix.puremusic.resources.strings.preview_second_1
import com.norvitix.puremusic.resources.strings.preview_second_2
import com.norvitix.puremusic.resources.strings.preview_second_3
import com.norvitix.puremusic.resources.strings.settingMusicLabel as setting_music_label
import com.norvitix.puremusic.resources.strings.settingOtherLabel as setting_other_label
import com.norvitix.puremusic.resources.strings.settingPlayBottonStyleCircle as setting_play_botton_style_circle
import com.norvitix.puremusic.resources.strings.settingPlayBottonStyleDefault as setting_play_botton_style_default
import com.norvitix.puremusic.resources.strings.setting_play_style_option
import com.norvitix.puremusic.media.compose.drive.OnIndexChangedListener
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.SettingItemPlaceholder as SettingValueItem
import com.norvitix.puremusic.media.compose.common.clickableItem as itemClickable
import com.norvitix.puremusic.media.compose.common.screenInsetsPadding
import com.norvitix.puremusic.media.compose.theme.LocalAppColors
import com.norvitix.puremusic.media.compose.theme.LocalAppDimens as LocalBottomPadding
import com.norvitix.puremusic.media.compose.widget.TitleBar
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.PlatformUtils
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * The enabled flag is only passed into the preview click objects; the option row at the bottom
 * stays clickable whatever its value.
 */
@Composable
fun TabSettingsContent(rootComponent: RootComponent, enabled: Boolean) {
    Column(modifier = Modifier.screenInsetsPadding()) {
        TitleBar(stringResource(Res.string.play_style_title), rootComponent)

        // Remembered without keys, so each list is built once and kept across recompositions; list
        // order gives each preview the index passed to its click object.
        val firstPreviews = remember {
            listOf(
                Res.drawable.preview_first_1,
                Res.drawable.preview_first_2,
                Res.drawable.preview_first_3,
                Res.drawable.preview_first_4,
                Res.drawable.preview_first_5,
                Res.drawable.preview_first_6
            )
        }
        val secondPreviews = remember {
            listOf(
                Res.drawable.preview_second_1,
                Res.drawable.preview_second_2,
                Res.drawable.preview_second_3
            )
        }
        // Read on every recomposition; when false, the first spacer and all six first previews are
        // left out, so the second group moves to the top of the grid.
        val largeScreen = PlatformUtils.isLargeScreen()
        // Shared by GridCells.Fixed and every full-width span, so spacers and the option block
        // always take a row of their own; with 3, six first previews fill two rows and three
        // second previews fill one.
        val spanCount = 3

        // Bottom content padding comes from LocalBottomPadding so the last row can scroll clear of
        // whatever sits below; the background is drawn behind the whole grid.
        LazyVerticalGrid(
            columns = GridCells.Fixed(spanCount),
            contentPadding = PaddingValues(bottom = LocalBottomPadding.current),
            modifier = Modifier.fillMaxSize().background(LocalAppColors.current.background)
        ) {
            // The first group of previews is only offered on large screens
            if (largeScreen) {
                item(span = { GridItemSpan(spanCount) }) {
                    Spacer(modifier = Modifier.height(16.dp))
                }
                // remember keyed on enabled and index builds a new B2Closure whenever either
                // changes, so the clickable never keeps an object made with an old enabled value.
                itemsIndexed(firstPreviews) { index, resource ->
                    Box(
                        modifier = Modifier
                            .padding(6.dp)
                            .itemClickable(remember(enabled, index) { B2Closure(enabled, index) })
                    ) {
                        // aspectRatio 0.45 sets height from width: a cell 100dp wide after padding
                        // gets an image about 222dp tall. No content description is given.
                        Image(
                            painter = painterResource(resource),
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth().aspectRatio(0.45f)
                        )
                    }
                }
            }

            // This full-span spacer puts 16dp above the second group on its own row, whether or
            // not the first group was shown.
            item(span = { GridItemSpan(spanCount) }) {
                Spacer(modifier = Modifier.height(16.dp))
            }
            // Same layout as the first group, but clicks go through B2Closure2 with indices 0 to 2
            // of this list.
            itemsIndexed(secondPreviews) { index, resource ->
                Box(
                    modifier = Modifier
                        .padding(6.dp)
                        .itemClickable(remember(enabled, index) { B2Closure2(enabled, index) })
                ) {
                    Image(
                        painter = painterResource(resource),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth().aspectRatio(0.45f)
                    )
                }
            }

            item(span = { GridItemSpan(spanCount) }) {
                Spacer(modifier = Modifier.height(16.dp))
            }
            // Heading and option row form one item spanning all columns, so they lay out as a
            // normal full-width column rather than as grid cells.
            item(span = { GridItemSpan(spanCount) }) {
                Column {
                    Text(
                        text = stringResource(Res.string.play_style_more),
                        modifier = Modifier.padding(start = 18.dp, top = 22.dp, end = 14.dp, bottom = 16.dp),
                        color = MaterialTheme.typography.titleMedium.color,
                        fontSize = MaterialTheme.typography.titleSmall.fontSize,
                        fontWeight = FontWeight.Bold
                    )

                    // Seeded from AppSettings.songSortOrder only on first composition; after that
                    // it changes only through the listener below. The value must lie in 0..3
                    // because it indexes the four labels from tabTitles.
                    var checkedIndex by remember { mutableStateOf(AppSettings.songSortOrder) }

                    // Shows the option label with the chosen title as its value; for example,
                    // checkedIndex 2 shows the settingMusicLabel string.
                    SettingValueItem(
                        stringResource(Res.string.setting_play_style_option),
                        tabTitles()[checkedIndex],
                        Modifier.itemClickable {
                            // tabTitles is called again here, so the sheet gets a freshly resolved
                            // list in the same order as the displayed value.
                            rootComponent.showSheetBottomItemDialog(tabTitles(), object : OnIndexChangedListener {
                                override fun onIndexChanged(index: Int) {
                                    // The setting is saved and the local state updated together so
                                    // the stored value and the shown title agree; the state write
                                    // triggers the recomposition that shows the new title.
                                    AppSettings.songSortOrder = index
                                    checkedIndex = index
                                }
                            })
                        }
                    )
                }
            }
        }
    }
}

/**
 * Builds the four labels on each call; a label's position is the index stored in
 * AppSettings.songSortOrder, so reordering them changes what saved values mean.
 */
private fun tabTitles(): List<String> {
    return listOf(
        resolveString(Res.string.setting_other_label),
        resolveString(Res.string.setting_play_botton_style_circle),
        resolveString(Res.string.setting_music_label),
        resolveString(Res.string.setting_play_botton_style_default)
    )
}
