/*
 * Builds the player's settings page and the row composables that settings screens can reuse. The
 * page reads a premium flag and a root component from SettingsState. It draws a premium header and
 * grouped entries, and most taps on an entry call a navigation method on that root component.
 * Apart from the scroll position it keeps no state of its own. The switch and checkbox rows take
 * their checked value from the caller and only report a change back through a callback, so the
 * caller owns the value. Every row uses the same Dimens paddings, so text in all of them starts at
 * the same edge.
 */
package com.norvitix.puremusic.media.compose.feature.setting

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.audio
import com.norvitix.puremusic.resources.strings.audio_summary
import com.norvitix.puremusic.resources.strings.back_up as backup
import com.norvitix.puremusic.resources.strings.back_up_summary as backup_summary
import com.norvitix.puremusic.resources.strings.cache
import com.norvitix.puremusic.resources.strings.cache_summary
import com.norvitix.puremusic.resources.strings.device_type
import com.norvitix.puremusic.resources.strings.device_type_auto
import com.norvitix.puremusic.resources.strings.deviceTypePhone as device_type_phone
import com.norvitix.puremusic.resources.strings.device_type_tablet
import com.norvitix.puremusic.resources.strings.deviceTypeTv as device_type_tv
import com.norvitix.puremusic.resources.strings.feedback
import com.norvitix.puremusic.resources.strings.feedbackSummary as feedback_summary
import com.norvitix.puremusic.resources.strings.icPro as ic_premium
import com.norvitix.puremusic.resources.strings.library
import com.norvitix.puremusic.resources.strings.library_summary
import com.norvitix.puremusic.resources.strings.notification
import com.norvitix.puremusic.resources.strings.notification_summary
import com.norvitix.puremusic.resources.strings.now_playing
import com.norvitix.puremusic.resources.strings.now_playing_summary
import com.norvitix.puremusic.resources.strings.permission
import com.norvitix.puremusic.resources.strings.permission_summary
import com.norvitix.puremusic.resources.strings.personalize
import com.norvitix.puremusic.resources.strings.personalize_summary
import com.norvitix.puremusic.resources.strings.premium_activated
import com.norvitix.puremusic.resources.strings.premium_not_activated
import com.norvitix.puremusic.resources.strings.privacy_policy
import com.norvitix.puremusic.resources.strings.privacy_policy_summary
import com.norvitix.puremusic.resources.strings.rate_app
import com.norvitix.puremusic.resources.strings.rate_app_summary
import com.norvitix.puremusic.resources.strings.root_directory
import com.norvitix.puremusic.resources.strings.section_about
import com.norvitix.puremusic.resources.strings.section_advanced
import com.norvitix.puremusic.resources.strings.section_general
import com.norvitix.puremusic.resources.strings.section_system
import com.norvitix.puremusic.resources.strings.setting_header_subtitle
import com.norvitix.puremusic.resources.strings.setting_header_title
import com.norvitix.puremusic.resources.strings.settings
import com.norvitix.puremusic.resources.strings.version
import com.norvitix.puremusic.resources.strings.widget
import com.norvitix.puremusic.resources.strings.widget_summary
import com.norvitix.puremusic.media.compose.feature.main.applyInsets as playerBarPadding
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.theme.LocalAppTypography
import com.norvitix.puremusic.media.compose.drivescan.Dimens
import com.norvitix.puremusic.media.compose.common.clickableItem as itemClickable
import com.norvitix.puremusic.media.compose.common.pageBackground as screenContainer
import com.norvitix.puremusic.media.compose.widget.TitleBar as BackTopAppBar
import com.norvitix.puremusic.media.util.AppVersionUtil
import com.norvitix.puremusic.media.util.PlatformUtils
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Draws the whole settings page from state. The outer Column carries the page background and holds
 * the title bar outside the scrolling Column, so the bar stays in place while the entries scroll.
 * Entries keep a fixed order: premium header, then the General, System, Advanced and About
 * sections.
 */
@Composable
fun SettingScreenKt2Screen(state: SettingsState) {
    val rootComponent = state.rootComponent

    Column(
        modifier = Modifier.screenContainer(),
    ) {
        // The title bar gets the same root component that the entries below use for navigation.
        BackTopAppBar(stringResource(Res.string.settings), rootComponent)

        // Because playerBarPadding comes after verticalScroll in the chain, whatever it adds is
        // laid out inside the scrolled content and moves with the rows.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()).playerBarPadding()
        ) {
            // With isPremium true the status card reads premium_activated, and with false it reads
            // premium_not_activated. The header row itself opens the premium screen in both cases.
            val premiumText = if (state.isPremium.value) {
                stringResource(Res.string.premium_activated)
            } else {
                stringResource(Res.string.premium_not_activated)
            }
            // itemClickable comes before padding, so taps anywhere in the padded, full-width row
            // open the premium screen, not just taps on its icon or text.
            Row(
                modifier = Modifier
                    .itemClickable { rootComponent.openPremium() }
                    .padding(
                        top = Dimens.largePadding,
                        bottom = Dimens.largePadding,
                        start = Dimens.largePadding,
                        end = Dimens.largePadding
                    )
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(Res.drawable.ic_premium),
                    contentDescription = null,
                    modifier = Modifier.size(32.dp),
                    tint = MaterialTheme.typography.titleMedium.color
                )
                // weight(1f) gives the text column all the width left after the 32.dp icon and the
                // status card. This holds the card at the row's end and makes long header text
                // wrap instead of pushing the card off screen.
                Column(modifier = Modifier.padding(start = Dimens.largePadding).weight(1f)) {
                    Text(
                        stringResource(Res.string.setting_header_title),
                        style = LocalAppTypography.current.headerTitle
                    )
                    Text(
                        stringResource(Res.string.setting_header_subtitle),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                Card {
                    Text(
                        premiumText,
                        modifier = Modifier.padding(horizontal = 24.dp, vertical = Dimens.smallPadding),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }

            // Each entry gets its click handler in a Modifier built here. SettingItemPlaceholder
            // puts its own padding after that Modifier, so the handler covers the padded area too.
            SectionHeader(stringResource(Res.string.section_general))
            SettingItemPlaceholder(
                stringResource(Res.string.personalize),
                stringResource(Res.string.personalize_summary),
                Modifier.itemClickable { rootComponent.openPersonalizeSetting() }
            )
            SettingItemPlaceholder(
                stringResource(Res.string.now_playing),
                stringResource(Res.string.now_playing_summary),
                Modifier.itemClickable { rootComponent.openNowPlayingSetting() }
            )
            SettingItemPlaceholder(
                stringResource(Res.string.audio),
                stringResource(Res.string.audio_summary),
                Modifier.itemClickable { rootComponent.openAudioSetting() }
            )
            SettingItemPlaceholder(
                stringResource(Res.string.library),
                stringResource(Res.string.library_summary),
                Modifier.itemClickable { rootComponent.openLibrarySetting() }
            )

            SectionHeader(stringResource(Res.string.section_system))
            SettingItemPlaceholder(
                stringResource(Res.string.backup),
                stringResource(Res.string.backup_summary),
                Modifier.itemClickable { rootComponent.openBackupSetting() }
            )

            SectionHeader(stringResource(Res.string.section_advanced))
            SettingItemPlaceholder(
                stringResource(Res.string.cache),
                stringResource(Res.string.cache_summary),
                Modifier.itemClickable { rootComponent.openCacheSetting() }
            )
            SettingItemPlaceholder(
                stringResource(Res.string.notification),
                stringResource(Res.string.notification_summary),
                Modifier.itemClickable { rootComponent.openNotificationSetting() }
            )

            SectionHeader(stringResource(Res.string.section_about))
            // The rating entry is added only on Android. On other platforms the About section
            // starts with the Api entry.
            if (PlatformUtils.isAndroid()) {
                SettingItemPlaceholder(
                    stringResource(Res.string.rate_app),
                    stringResource(Res.string.rate_app_summary),
                    Modifier.itemClickable { }
                )
            }
            SettingItemPlaceholder(
                "Api",
                "Lyric & Cover Api",
                Modifier.itemClickable { rootComponent.openApiSetting() }
            )
            SettingItemPlaceholder(
                stringResource(Res.string.feedback),
                stringResource(Res.string.feedback_summary),
                Modifier.itemClickable { rootComponent.openFeedback() }
            )
            SettingItemPlaceholder(
                stringResource(Res.string.privacy_policy),
                stringResource(Res.string.privacy_policy_summary),
                Modifier.itemClickable { rootComponent.openPrivacyPolicy() }
            )
            // The version row shows the name, the code and the platform's name, joined by
            // single spaces. For example, name "1.2" and code 34 give "1.2 34 " followed by the
            // device info.
            val versionName = AppVersionUtil.getVersionName()
            val versionCode = AppVersionUtil.getVersionCode()
            // The summary joins the version name, the version code and the platform text. Tapping
            // this row opens the about screen.
            SettingItemPlaceholder(
                stringResource(Res.string.version),
                versionName + " " + versionCode + " " + PlatformUtils.platformName(2),
                Modifier.itemClickable { rootComponent.openAbout() }
            )
        }
    }
}

/**
 * Shows a title with an optional summary. The caller's modifier comes first in the chain, so a
 * clickable it carries covers the padding and the full width filled by fillMaxWidth. With the
 * default empty summary the row is a single title line.
 */
@Composable
fun SettingItemPlaceholder(
    title: String,
    summary: String = "",
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .padding(
                top = Dimens.itemVerticalPadding,
                bottom = Dimens.itemVerticalPadding,
                start = Dimens.horizontalPadding,
                end = Dimens.horizontalPadding
            )
            .fillMaxWidth()
    ) {
        // The explicit FontWeight.Medium takes precedence over the weight in titleMedium, because
        // Text parameters override the matching values of the style.
        Text(title, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.titleMedium)
        // An empty summary leaves the summary line out, so the row is only one line high.
        if (summary.isNotEmpty()) {
            Text(summary, modifier = Modifier, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/**
 * Shows a title, an optional description and a controlled Switch. desc defaults to summary and
 * onToggle defaults to onCheckedChange, so callers can use either name. When both names are given,
 * desc and onToggle are used. With no callback at all, a tap calls nothing, and since checked
 * comes only from the caller, the switch stays where it is.
 */
@Composable
fun SettingSwitchItem(
    title: String,
    summary: String = "",
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)? = null,
    desc: String = summary,
    onToggle: ((Boolean) -> Unit)? = onCheckedChange,
) {
    // Vertical centering lines the switch up with the middle of the text, whether the text has one
    // line or two.
    Row(
        modifier = Modifier
            .padding(
                top = Dimens.itemVerticalPadding,
                bottom = Dimens.itemVerticalPadding,
                start = Dimens.horizontalPadding,
                end = Dimens.horizontalPadding
            )
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With no summary, the title gets 4.dp of extra top and bottom padding, which keeps a
        // one-line row close to the height of the switch.
        if (desc.isEmpty()) {
            // The end padding of 6.dp keeps text from touching the switch, and weight(1f) lets the
            // text take the width the switch leaves.
            Column(modifier = Modifier.weight(1f).padding(end = 6.dp, top = 4.dp, bottom = 4.dp)) {
                Text(title, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.titleMedium)
            }
        } else {
            // Same layout as the branch above but without the extra 4.dp, because the description
            // line already makes the text block at least as tall as the switch.
            Column(modifier = Modifier.weight(1f).padding(end = 6.dp)) {
                Text(title, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.titleMedium)
                Text(desc, style = MaterialTheme.typography.bodyMedium)
            }
        }
        // The switch only forwards the new value. It stays at checked until the caller changes
        // that value, for example after onToggle updates the caller's state.
        Switch(
            checked = checked,
            onCheckedChange = { onToggle?.invoke(it) }
        )
    }
}

/**
 * Works like the switch row but with a Checkbox. The summary Text is always emitted, even when
 * empty. onCheckedChange has no default, so every caller must pass it explicitly, even if the
 * value is null.
 */
@Composable
fun SettingCheckboxItem(
    title: String,
    summary: String = "",
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?
) {
    // This Row sets no verticalAlignment, so it uses Row's default top alignment, and the checkbox
    // sits level with the title line rather than centred on the text block.
    Row(
        modifier = Modifier
            .padding(
                top = Dimens.itemVerticalPadding,
                bottom = Dimens.itemVerticalPadding,
                start = Dimens.horizontalPadding,
                end = Dimens.horizontalPadding
            )
            .fillMaxWidth()
    ) {
        // weight(1f) gives the text all the width left beside the checkbox, so long titles wrap
        // instead of pushing the checkbox out.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.titleMedium)
            Text(summary, style = MaterialTheme.typography.bodyMedium)
        }
        // Like the switch, the checkbox only reports the requested value. A null callback leaves
        // taps with no effect.
        Checkbox(
            checked = checked,
            onCheckedChange = { onCheckedChange?.invoke(it) }
        )
    }
}

/**
 * Labels a group of entries in the theme's primary colour and bold type. It uses the same
 * horizontal padding as the rows, so its text starts at the same edge.
 */
@Composable
fun SectionHeader(title: String) {
    // The top padding of smallPadding separates the label from the entry above, and the bottom
    // padding of only 2.dp keeps it close to the first entry of its group.
    Text(
        text = title,
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.bodyMedium,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(
            start = Dimens.horizontalPadding,
            end = Dimens.horizontalPadding,
            top = Dimens.smallPadding,
            bottom = 2.dp
        )
    )
}
