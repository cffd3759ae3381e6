/*
 * Pairs the root component, publicly exposed, with a privately held Decompose ComponentContext,
 * and adds no behavior of its own.
 */
package com.norvitix.puremusic.media.compose.feature.setting.component

import com.arkivanov.decompose.ComponentContext
import com.norvitix.puremusic.media.compose.feature.root.RootComponent

class SettingComponent(
    val root: RootComponent,
    private val componentContext: ComponentContext
)
