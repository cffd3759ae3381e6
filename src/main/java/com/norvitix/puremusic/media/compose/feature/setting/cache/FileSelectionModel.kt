/*
 * Holds the selection state as an observable value that pairs files with selection flags.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.model.SongDetail

open class FileSelectionModel {

    /**
     * InitSelectionLambda fills selects with one flag per file, so the two lists line up by index.
     */
    data class ViewData(
        val files: List<Any> = emptyList(),
        val selects: List<MutableValue<Boolean>> = emptyList()
    )

    val state: MutableValue<ViewData> = MutableValue(ViewData())
}
