package com.norvitix.puremusic.media.compose.feature.main.playlist

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue as bR
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only values equal to bR.b; other values are dropped without emitting.
 */
@OptIn(ExperimentalMaterial3Api::class)
class FilteringCollector(private val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Every value must be a bR; anything else throws ClassCastException.
        val state = value as bR
        if (state == bR.Expanded) {
            downstream.emit(value)
        }
    }


}
