/*
 * Reports backup outcomes to the user. A success message goes through RootMessenger, and a failure
 * is shown through MessageUtils along with the exception's message.
 */
package com.norvitix.puremusic.media.compose.feature.setting.backup

import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.backup_success_summary
import com.norvitix.puremusic.resources.strings.fileFormatError as file_format_error

class BackupResultCallback: BackupCallback {
    override fun buildCacheManagerHint() {
        RootMessenger.showInRoot(resolveString(Res.string.backup_success_summary))
    }

    override fun onError(e: Throwable) {
         // The exception message follows a colon. A null message is rendered by the string
         // template as the text "null".
         MessageUtils.showMessage(resolveString(Res.string.file_format_error)+":${e.message}")
    }

}
