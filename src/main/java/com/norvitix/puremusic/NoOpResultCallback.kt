/*
 * Provides a DriveFileListener whose accept ignores every file it receives.
 */
package com.norvitix.puremusic

import com.norvitix.puremusic.media.compose.feature.root.DriveFileListener

class NoOpResultCallback internal constructor() : DriveFileListener {
    override fun accept(file: Any) {
        // no-op
    }
}
