/*
 * Builds the settings hub's state and shows it: SettingsHost wraps the root and a premium flag in
 * SettingsState for SettingScreenKt2Screen.
 */
package com.norvitix.puremusic.media.compose.feature.setting

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent

/** What the settings hub shows: the root its rows navigate with, and whether premium is active. */
class SettingsState(
    val rootComponent: RootComponent,
    val isPremium: State<Boolean>,
)

/** The settings hub for the root's Settings screen; premium is the VIP service's answer. */
@Composable
fun SettingsHost(component: DefaultRootComponent) {
    /**
     * Read once on first composition and kept by remember across recompositions; a null VIP
     * service counts as not premium.
     */
    val isPremium = remember { mutableStateOf(component.getVipService()?.isVip() == true) }
    SettingScreenKt2Screen(SettingsState(component, isPremium))
}
