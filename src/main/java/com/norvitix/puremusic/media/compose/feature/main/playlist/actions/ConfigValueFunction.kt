/*
 * A one-argument function that ignores its argument and always returns the Config given at
 * construction, typed as Any?.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist.actions

import com.norvitix.puremusic.media.compose.feature.main.playlist2.AbsPlaylistListComponent

class ConfigValueFunction(config: AbsPlaylistListComponent.Config) : (Any?) -> Any? {
    private val config: Any? = config

    override fun invoke(p1: Any?): Any? = config
}
