/*
 * Wraps a search dispatch as a suspend function value that carries its root, song, scope and query
 * until it is launched.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope

internal class DispatchSearchLambda(
    private val root: RootComponent,
    private val song: SongDetail,
    private val scope: CoroutineScope,
    private val query: String,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Ignores its scope argument and passes on the scope given at construction instead.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        dispatchSearch(root, song, this.scope, query)
    }
}
