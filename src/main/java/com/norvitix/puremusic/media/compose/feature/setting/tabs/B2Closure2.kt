/*
 * Handles a background choice as a no-argument function object. When enableBackground is set, it
 * turns cover blur off and stores a background type; otherwise it posts the same pro-version event
 * that B2Closure posts.
 */
package com.norvitix.puremusic.media.compose.feature.setting.tabs

import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.proVersionHint
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.VipDialogEvent as EventPayload
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.settings2.AppSettings

internal class B2Closure2(
    private val enableBackground: Boolean,
    private val selectedBackground: Int
) : () -> Unit {
    override fun invoke() {
        if (enableBackground) {
            AppSettings.setPlayBgBlurCover(false)
            // Choices 0, 1 and 2 map to playBgType 1, 2 and 3, so choice 1 stores 2. Any other
            // value leaves playBgType as it was, although blur has already been switched off
            // above.
            when (selectedBackground) {
                0 -> AppSettings.playBgType = 1
                1 -> AppSettings.playBgType = 2
                2 -> AppSettings.playBgType = 3
            }
        } else {
            EventBus.post(
                "EVENT_SHOW_PLAY_MEDIA_SERVER_PRO",
                EventPayload(
                    StringResources
                        .resolveString(Res.string.proVersionHint),
                    2,
                    false
                )
            )
        }
    }
}
