/*
 * Routes a folder load result: a success goes to applyFolder, a failure is shown to the user as a
 * message.
 */
package com.norvitix.puremusic.media.compose.drive

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.util.MessageUtils

internal fun PlexLoginController.loadFolder(result: Result<Folder>) {
    if (result.isSuccess) {
        applyFolder(result.getOrThrow())
    } else {
        // A failure whose exception has no message shows as "error: null".
        MessageUtils.showMessage("error: ${result.exceptionOrNull()?.message}")
    }
}
