package com.norvitix.puremusic.media.compose.feature.main.playlist

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only values equal to SheetValue.Expanded; other values are dropped without emitting.
 */
@OptIn(ExperimentalMaterial3Api::class)
class FilteringCollector(private val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Every value must be a SheetValue; anything else throws ClassCastException.
        val state = value as SheetValue
        if (state == SheetValue.Expanded) {
            downstream.emit(value)
        }
    }


}
