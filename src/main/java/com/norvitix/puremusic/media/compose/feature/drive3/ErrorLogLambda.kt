/*
 * Logs the exception message of a failed Result, or "null" when the result succeeded.
 */
package com.norvitix.puremusic.media.compose.feature.drive3

import com.norvitix.puremusic.media.util.LogUtils

internal class ErrorLogLambda {
    operator fun invoke(result: Result<Any?>) {
        val e = result.exceptionOrNull()
        LogUtils.log("error: " + e?.message)
    }
}
