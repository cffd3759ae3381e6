/*
 * Registered listener that passes values to its callback and, on deactivate, removes itself from
 * the shared per-key list it was added to.
 */
package com.norvitix.puremusic.media.settings

import com.russhwolf.settings.SettingsListener

class PropertyListener(
    private val key: String,
    val defaultValue: Any?,
    val callback: (Any?) -> Unit,
    private val listeners: HashMap<String, ArrayList<PropertyListener>>
) : SettingsListener {

    override fun deactivate() {
        listeners[key]?.remove(this)
    }
}
