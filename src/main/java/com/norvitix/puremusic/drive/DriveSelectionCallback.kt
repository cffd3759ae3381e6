package com.norvitix.puremusic.drive

import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.media.compose.feature.root.RootComponent

/**
 * Trades the sign-in code [codeId] of a drive for its token (the re-login of a folder).
 */
interface DriveSelectionCallback {
    suspend fun requestToken(root: RootComponent, codeId: String): Result<Auth2Token>
}
