package com.norvitix.puremusic.drive.impl

import com.norvitix.puremusic.drive.SettingsRoute
import com.norvitix.puremusic.media.compose.feature.setting.folder.SelectionListener

/** Forwards the selected name to the settings of the captured route. */
class RouteSelectionForwarder internal constructor(private val target: Any) :
    SelectionListener {
    /**
     * Throws ClassCastException if the captured target is not a SettingsRoute.
     */
    override fun onSelected(name: String) {
        (target as SettingsRoute).settings.onSelected(name)
    }
}
