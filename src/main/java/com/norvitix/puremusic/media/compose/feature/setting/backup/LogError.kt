/*
 * Coroutine block that shows the localized file-format-error text, a colon and the caught
 * exception's message, as in "<text>:bad header". A null message appears as the text null.
 */
package com.norvitix.puremusic.media.compose.feature.setting.backup

import com.norvitix.puremusic.media.resources.getString
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.fileFormatError as file_format_error
import kotlinx.coroutines.CoroutineScope

internal class LogError(
    private val e: Exception,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        MessageUtils.showMessage(getString(Res.string.file_format_error) + ":" + e.message)
    }
}
