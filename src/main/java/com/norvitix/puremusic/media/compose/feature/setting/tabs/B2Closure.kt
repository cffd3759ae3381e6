/*
 * Serves as a click handler, a no-argument function object whose outcome is fixed by the two
 * values it captured when it was built. Changing those values later has no effect on an instance
 * that already exists.
 */
package com.norvitix.puremusic.media.compose.feature.setting.tabs

import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.proVersionHint
import com.norvitix.puremusic.resources.strings.selectMusicFolderSafTypeSummary
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.VipDialogEvent as EventPayload
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.MessageUtils

internal class B2Closure(
    private val enableButton: Boolean,
    private val type: Int
) : () -> Unit {
    override fun invoke() {
        // With enableButton set, type is stored as playLayoutType before the confirmation toast is
        // shown; otherwise nothing is saved, and a pro-version event carrying the hint text, 2 and
        // false is posted instead.
        if (enableButton) {
            AppSettings.playLayoutType = type
            MessageUtils.showToast(
                StringResources
                    .resolveString(Res.string.selectMusicFolderSafTypeSummary)
            )
        } else {
            EventBus.post(
                "EVENT_SHOW_PLAY_MEDIA_SERVER_PRO",
                EventPayload(
                    StringResources.resolveString(Res.string.proVersionHint),
                    2, false))
        }
    }
}
