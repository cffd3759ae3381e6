/*
 * Holds the state of the artist-splitting settings screen: three observable values mirror two
 * lists and a separator kept in ArtistSettings. Each mutator writes to ArtistSettings first and
 * then reloads the matching value from it with toList, so observers see what was stored rather
 * than the raw input.
 */
package com.norvitix.puremusic.media.compose.feature.setting

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.util.ArtistSettings

class SettingComponent(
    val root: RootComponent,
    componentContext: ComponentContext,
) :
    ComponentContext by componentContext {

    val selectedIds = MutableValue<List<String>>(ArtistSettings.getSpitArtists().toList())
    val selectedNames = MutableValue<List<String>>(ArtistSettings.getWhiteArtists().toList())
    val selectedPath = MutableValue<String>(ArtistSettings.getSpitSeparator())

    fun addId(text: String) {
        ArtistSettings.addArtistSpit(text)
        selectedIds.value = ArtistSettings.getSpitArtists().toList()
    }

    fun removeId(text: String) {
        ArtistSettings.removeArtistSpit(text)
        selectedIds.value = ArtistSettings.getSpitArtists().toList()
    }

    fun addName(text: String) {
        ArtistSettings.addWhiteArtist(text)
        selectedNames.value = ArtistSettings.getWhiteArtists().toList()
    }

    fun removeName(text: String) {
        ArtistSettings.removeWhiteArtist(text)
        selectedNames.value = ArtistSettings.getWhiteArtists().toList()
    }

    fun selectPath(text: String) {
        ArtistSettings.setSpitSeparator(text)
        // Unlike the list mutators, this stores the argument directly instead of reading the
        // separator back from ArtistSettings.
        selectedPath.value = text
    }
}
