/*
 * Declares an empty composable that takes the root component and draws nothing.
 */
package com.norvitix.puremusic.media.compose.feature.setting

import androidx.compose.runtime.Composable
import com.norvitix.puremusic.media.compose.feature.root.RootComponent

@Composable
fun SettingPlaceholder(component: RootComponent) {

}
