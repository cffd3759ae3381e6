/*
 * Forwards each message to Logger2 under the fixed tag LogUtils.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.util.Logger2

/** The app's log ([Logger2]) under the name the drive forms' lambdas use: one message, no tag of its own. */
object LogUtils {
    private const val TAG = "LogUtils"

    fun log(message: String) = Logger2.log(TAG, message)
}
