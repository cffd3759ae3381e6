/*
 * Implements a suspend callback that, when invoked, writes the fixed newValue into the store's
 * state.
 */
package com.norvitix.puremusic.history.charts

import kotlinx.coroutines.CoroutineScope

class SetStateLambda(private val store: YearlyComponent, private val newValue: YearlyComponent.MonData) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        store.state.value = newValue
    }
}
