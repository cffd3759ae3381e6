/*
 * Holds VLC's equalizer presets and the chosen preset as Decompose values for the equalizer
 * screen; selecting applies the preset to VLC before recording it.
 */
package com.norvitix.puremusic.media.compose.feature.equalizer

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.vlc.VlcEqualizer

/**
 * The equalizer screen that the player menu opens (`RootComponent.openEqualizer`): VLC's presets,
 * the chosen one applied at once to what VLC plays.
 */
class EqualizerComponent(val root: RootComponent) {

    /**
     * Read once when the component is created.
     */
    val presets = MutableValue(VlcEqualizer.presets())

    val selected = MutableValue(VlcEqualizer.preset ?: "")

    fun select(name: String) {
        VlcEqualizer.select(name)
        selected.value = name
    }

    fun onBack() {
        root.navigateTo()
    }
}
