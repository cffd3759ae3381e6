/*
 * Input listener passing each entered text to the held DriveSession's inputHandler; any other
 * target type makes the cast throw.
 */
package com.norvitix.puremusic.drive.cloud

import com.norvitix.puremusic.drive.DriveSession
import com.norvitix.puremusic.media.compose.feature.setting.input.InputListener

class HClosure8 internal constructor(private val target: Any) : InputListener {

    override fun onInput(text: String) {
        (target as DriveSession).inputHandler.submit(text)
    }
}
