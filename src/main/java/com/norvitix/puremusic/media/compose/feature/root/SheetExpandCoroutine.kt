/*
 * Suspend wrapper that makes a single call on the passed sheet state.
 */
package com.norvitix.puremusic.media.compose.feature.root

import androidx.compose.material3.bP

internal suspend fun sheetExpandCoroutine(sheetState: bP) {
    sheetState.d()
}
