package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.arkivanov.decompose.ComponentContext
import com.norvitix.puremusic.media.compose.feature.root.RootComponent

/**
 * The cached folder's screen component the root creates for Configuration.FoldFile: it keeps the
 * parents' ids and titles and the root to navigate with.
 */
class DefaultSettingsCacheComponent(
    val root: RootComponent,
    override val parentIds: List<Long>,
    override val parentTitles: List<String>,
    context: ComponentContext,
) : SettingsCacheComponent, ComponentContext by context
