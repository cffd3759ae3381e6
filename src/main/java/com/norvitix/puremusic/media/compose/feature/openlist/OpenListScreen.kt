/*
 * Draws the open-list screen as a title bar above a two-page horizontal pager: page 0 holds
 * service settings and page 1 lists the component's shared extensions. The settings page copies
 * the plugin flag from the shared store into remembered state. It shows the management and address
 * items only when that flag is true. Links open through the root component, and the plugin switch
 * never writes the flag back.
 */
package com.norvitix.puremusic.media.compose.feature.openlist

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.open_list
import com.norvitix.puremusic.resources.strings.open_list_address
import com.norvitix.puremusic.resources.strings.open_list_default_account
import com.norvitix.puremusic.resources.strings.open_list_download
import com.norvitix.puremusic.resources.strings.open_list_manage
import com.norvitix.puremusic.resources.strings.open_list_manage_summary
import com.norvitix.puremusic.resources.strings.open_list_plugin
import com.norvitix.puremusic.resources.strings.open_list_plugin_header
import com.norvitix.puremusic.resources.strings.open_list_plugin_summary
import com.norvitix.puremusic.resources.strings.open_list_plugin_unavailable
import com.norvitix.puremusic.resources.strings.open_list_service_header
import com.norvitix.puremusic.resources.strings.open_list_storage_guide
import com.norvitix.puremusic.resources.strings.open_list_storage_guide_summary
import com.norvitix.puremusic.media.compose.feature.login.qr.getLocalIpAddress
import com.norvitix.puremusic.media.compose.feature.setting.SettingItemPlaceholder as SettingItem
import com.norvitix.puremusic.media.compose.feature.setting.SettingSwitchItem as SwitchSettingItem
import com.norvitix.puremusic.media.compose.feature.setting.openUrl
import com.norvitix.puremusic.media.compose.drivescan.debouncedClickable as debouncedClick
import com.norvitix.puremusic.media.compose.common.screenInsetsPadding as screenPadding
import com.norvitix.puremusic.media.compose.widget.TitleBar
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.util.MessageUtils
import org.jetbrains.compose.resources.stringResource

@Composable
fun OpenListScreen(component: OpenListComponent) {
    Column(modifier = Modifier.screenPadding()) {
        TitleBar(stringResource(Res.string.open_list), component.rootComponent)
        // pageCount is fixed at 2 to match the branch below, so every page other than 0 renders
        // the extensions list.
        val pagerState = rememberPagerState(initialPage = 0, pageCount = { 2 })
        HorizontalPager(state = pagerState) { page ->
            if (page == 0) {
                OpenListSettings(component)
            } else {
                ExtensionsSection()
            }
        }
    }
}

@Composable
private fun ExtensionsSection() {
    LazyColumn {
        // The list comes straight from the companion ArrayList, which is not Compose state, so
        // adding to it later does not by itself cause recomposition.
        items(OpenListComponent.extensions) {
            Row(
                modifier = Modifier.padding(vertical = 8.dp).padding(horizontal = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
            }
        }
    }
}

@Composable
private fun OpenListSettings(component: OpenListComponent) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // Section headers use the same 14 dp horizontal inset as the extension rows.
        Text(
            stringResource(Res.string.open_list_service_header),
            modifier = Modifier.padding(horizontal = 14.dp),
            style = MaterialTheme.typography.titleSmall,
        )
        // The summary shows the project page, while the click opens its releases list instead.
        SettingItem(
            stringResource(Res.string.open_list_download),
            "https://github.com/OpenListTeam/OpenList-Mobile",
            Modifier.debouncedClick {
                component.rootComponent.openUrl("https://github.com/OpenListTeam/OpenList-Mobile/releases")
            },
        )
        SettingItem(
            stringResource(Res.string.open_list_storage_guide),
            stringResource(Res.string.open_list_storage_guide_summary),
            Modifier.debouncedClick {
                component.rootComponent.openUrl("https://doc.oplist.org/guide/drivers/common")
            },
        )
        Text(
            stringResource(Res.string.open_list_plugin_header),
            modifier = Modifier.padding(horizontal = 14.dp),
            style = MaterialTheme.typography.titleSmall,
        )
        // remember has no keys, so the store is read only when this page enters composition. A
        // stored change is picked up only after the pager drops the page and composes it again.
        val pluginEnabled = remember {
            mutableStateOf(OpenListComponent.settings.getBoolean("open_list_plugin_open", false))
        }
        // The checked value comes from pluginEnabled, and the callback never changes it, so
        // tapping shows a toast but leaves the switch and the items below unchanged.
        SwitchSettingItem(
            stringResource(Res.string.open_list_plugin),
            stringResource(Res.string.open_list_plugin_summary),
            pluginEnabled.value,
            {
                // The switch does not change the stored state; it only informs the user.
                MessageUtils.showToast(StringResources.getString(Res.string.open_list_plugin_unavailable))
            },
        )
        // Both local-service items appear only while the flag is true; with the default false, the
        // page ends at the switch.
        if (pluginEnabled.value) {
            SettingItem(
                stringResource(Res.string.open_list_manage),
                stringResource(Res.string.open_list_manage_summary),
                Modifier.debouncedClick {
                    // Port 6244 appears here and twice in the address item below, so changing it
                    // in one place makes the items disagree.
                    component.rootComponent.openUrl("http://localhost:6244")
                },
            )
            SettingItem(
                stringResource(Res.string.open_list_address) +
                    "\nhttp://localhost:6244\nhttp://" + getLocalIpAddress() + ":6244",
                stringResource(Res.string.open_list_default_account) + "admin/123456",
                Modifier.debouncedClick {},
            )
        }
    }
}
