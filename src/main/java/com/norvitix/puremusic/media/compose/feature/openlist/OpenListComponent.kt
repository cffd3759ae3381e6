/*
 * Provides the open-list screen's Decompose component and its root link, plus companion state
 * shared by all instances: a settings store for extensions and an extensions list.
 */
package com.norvitix.puremusic.media.compose.feature.openlist

import com.arkivanov.decompose.ComponentContext
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild
import com.norvitix.puremusic.media.settings.SettingsCache
import com.russhwolf.settings.ObservableSettings

class OpenListComponent(
    val rootComponent: RootComponent,
    componentContext: ComponentContext
) : ComponentContext by componentContext, RootChild {

    class OpenListExtension

    companion object {
        /**
         * The screen reads the plugin flag from this store, and defaults to false when no value is
         * stored.
         */
        val settings: ObservableSettings = SettingsCache.getSettings("open_list_extensions")

        val extensions = arrayListOf<OpenListExtension>()
    }
}
