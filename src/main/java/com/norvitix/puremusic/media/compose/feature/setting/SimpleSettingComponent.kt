/*
 * Holds the state of the genre-splitting settings screen by mirroring two lists from SeparatorSets
 * as observable values. Each mutator changes SeparatorSets first and then replaces the matching
 * value with a fresh toList copy of the stored collection. Observers therefore see duplicates or
 * ignored inputs exactly as SeparatorSets leaves them.
 */
package com.norvitix.puremusic.media.compose.feature.setting

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.util.SeparatorSets

class SimpleSettingComponent(
    val root: RootComponent,
    componentContext: ComponentContext,
) :
    ComponentContext by componentContext {

    val selectedIds = MutableValue<List<String>>(SeparatorSets.spitGenres.toList())
    val selectedNames = MutableValue<List<String>>(SeparatorSets.whiteGenres.toList())

    fun addId(text: String) {
        SeparatorSets.addSpitGenre(text)
        selectedIds.value = SeparatorSets.spitGenres.toList()
    }

    fun removeId(text: String) {
        SeparatorSets.removeSpitGenre(text)
        selectedIds.value = SeparatorSets.spitGenres.toList()
    }

    fun addName(text: String) {
        SeparatorSets.addWhiteGenre(text)
        selectedNames.value = SeparatorSets.whiteGenres.toList()
    }

    fun removeName(text: String) {
        SeparatorSets.removeWhiteGenre(text)
        selectedNames.value = SeparatorSets.whiteGenres.toList()
    }
}
