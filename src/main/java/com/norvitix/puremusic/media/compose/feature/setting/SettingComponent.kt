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

    /**
     * These are seeded once from ArtistSettings when the component is created. The methods below
     * keep them in step with the store.
     */
    val selectedIds = MutableValue<List<String>>(ArtistSettings.spitArtists)
    val selectedNames = MutableValue<List<String>>(ArtistSettings.whiteArtists)
    val selectedPath = MutableValue<String>(ArtistSettings.spitSeparator)

    fun addId(text: String) {
        ArtistSettings.addArtistSpit(text)
        // The list is read back from the store instead of being edited locally, so the shown value
        // matches what the store kept.
        selectedIds.value = ArtistSettings.spitArtists
    }

    fun removeId(text: String) {
        ArtistSettings.removeArtistSpit(text)
        selectedIds.value = ArtistSettings.spitArtists
    }

    fun addName(text: String) {
        ArtistSettings.addWhiteArtist(text)
        selectedNames.value = ArtistSettings.whiteArtists
    }

    fun removeName(text: String) {
        ArtistSettings.removeWhiteArtist(text)
        selectedNames.value = ArtistSettings.whiteArtists
    }

    fun selectPath(text: String) {
        ArtistSettings.spitSeparator = text
        // Unlike the list methods, this sets the argument directly and does not read the store
        // back.
        selectedPath.value = text
    }
}
