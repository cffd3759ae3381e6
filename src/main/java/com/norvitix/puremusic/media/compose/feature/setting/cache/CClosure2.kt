/*
 * Suspending callback that asks the shared MusicRepository instance to refresh.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

import com.norvitix.puremusic.media.data.MusicRepository
import kotlinx.coroutines.CoroutineScope

internal class CClosure2 : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        MusicRepository.getInstance().refresh()
    }
}
