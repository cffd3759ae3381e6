/*
 * Wraps an upstream flow so each collection receives only SheetValue.Expanded values, filtered by
 * a new FilteringCollector.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FlowWrapper(private val upstream: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(FilteringCollector(collector))
    }
}
