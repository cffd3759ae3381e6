/*
 * Stateless suspend block that asks the music repository to refresh its folders.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.media.data.MusicRepository
import kotlinx.coroutines.CoroutineScope

class VClosure7 : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        MusicRepository.getInstance().refreshFolders()
    }
}
