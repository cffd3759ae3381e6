/*
 * Suspend block that asks the actions' root component to scan; the given scope is not used.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import kotlinx.coroutines.CoroutineScope

class ScanFoldersLambda(
    private val owner: FileSelectionActions
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.getRootComponent().scan()
    }
}
