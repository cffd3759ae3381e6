/*
 * Builds the About settings page as one scrolling column. It starts with a labeled header tab and
 * then shows clickable setting rows: some open external pages through root.openUrl, and one shows
 * the privacy policy through root.showPrivacyPolicy. After the rows it calls the Preview and
 * Screen composables. The version row's summary joins the version name and the platform name from
 * AppVersionUtil. When BuildFlags.isEnabled() is false, one more row lets the user clear
 * AdRewardStore.
 */
package com.norvitix.puremusic.media.compose.feature.setting.about

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.norvitix.puremusic.BuildFlags
import com.norvitix.puremusic.media.compose.drivescan.conditionalClickable
import com.norvitix.puremusic.media.compose.drivescan.ThemeDimens.paddedByDimens
import com.norvitix.puremusic.media.compose.feature.main.applyInsets as contentInsetsPadding
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.SettingItemPlaceholder as SettingItem
import com.norvitix.puremusic.media.compose.feature.setting.openUrl
import com.norvitix.puremusic.media.compose.feature.setting.showPrivacyPolicy
import com.norvitix.puremusic.media.compose.lyrics.LabeledTab
import com.norvitix.puremusic.media.util.AdRewardStore
import com.norvitix.puremusic.media.util.AppVersionUtil
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.action_settings
import com.norvitix.puremusic.resources.strings.base_settings_privacy
import com.norvitix.puremusic.resources.strings.string_version
import com.norvitix.puremusic.resources.strings.website
import com.norvitix.puremusic.resources.strings.website_summary
import org.jetbrains.compose.resources.stringResource

@Composable
internal fun AboutContent(root: RootComponent) {
    Column(
        modifier = Modifier.paddedByDimens()
            .verticalScroll(rememberScrollState())
            .contentInsetsPadding()
    ) {
        LabeledTab(stringResource(Res.string.action_settings), root)
        SettingItem(title = stringResource(Res.string.website), summary = stringResource(Res.string.website_summary), modifier = Modifier.conditionalClickable(onClick = { root.openUrl("https://music.example") }))
        // The summary is the version name and the platform name joined by a single space, and
        // tapping it opens the same page as the website row.
        SettingItem(title = stringResource(Res.string.string_version), summary = AppVersionUtil.getVersionName() + " " + AppVersionUtil.getPlatformName(), modifier = Modifier.conditionalClickable(onClick = { root.openUrl("https://music.example") }))
        SettingItem(title = "Github", summary = "example-org/example-music", modifier = Modifier.conditionalClickable(onClick = { root.openUrl("https://github.com/example-org/example-music") }))
        // This row has a blank summary and calls root.showPrivacyPolicy instead of openUrl.
        SettingItem(title = stringResource(Res.string.base_settings_privacy), summary = "", modifier = Modifier.conditionalClickable(onClick = { root.showPrivacyPolicy() }))
        // Preview and Screen are called inside the Column, so anything they emit stacks below the
        // setting rows.
        Preview()
        Screen(root)
        // This row is rendered only when BuildFlags.isEnabled() returns false, and tapping it
        // calls AdRewardStore.clear() directly with no confirmation step.
        if (!BuildFlags.isEnabled()) {
            SettingItem(title = "清除 ad reward", summary = "", modifier = Modifier.conditionalClickable(onClick = {
                AdRewardStore.clear()
            }))
        }
    }
}
