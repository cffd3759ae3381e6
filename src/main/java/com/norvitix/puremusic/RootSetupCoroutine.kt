package com.norvitix.puremusic

import com.norvitix.puremusic.media.compose.feature.main.queue.SongsComponent
import kotlinx.coroutines.CoroutineScope

/**
 * Runs as a suspend lambda that receives a scope; the scope itself goes unused and only starts the
 * metadata import.
 */
internal class RootSetupCoroutine : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Runs the metadata import; its results are ignored
        SongsComponent.importMetadata(NoOpResultCallback())
    }
}
