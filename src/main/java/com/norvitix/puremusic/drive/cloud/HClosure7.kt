/*
 * Input listener that hands each entered text to CloudDriveEngine.handleInput, casting the held
 * target to RootComponent first.
 */
package com.norvitix.puremusic.drive.cloud

import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.input.InputListener

class HClosure7 internal constructor(private val target: Any) : InputListener {

    override fun onInput(text: String) {
        CloudDriveEngine.handleInput(target as RootComponent, text)
    }
}
