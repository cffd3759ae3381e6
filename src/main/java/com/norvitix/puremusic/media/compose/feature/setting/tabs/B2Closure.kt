package com.norvitix.puremusic.media.compose.feature.setting.tabs

import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.StringResources4
import com.norvitix.puremusic.resources.strings.StringResources5
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.event.EventPayload
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.ToastUtils

/**
 * Click handler for a layout option; the chosen type is stored only when the button is enabled.
 */
internal class B2Closure(
    private val enableButton: Boolean,
    private val type: Int
) : () -> Unit {
    override fun invoke() {
        // When enabled, the layout type is saved and a confirmation toast is shown.
        if (enableButton) {
            AppSettings.setPlayLayoutType(type)
            ToastUtils.show(
                StringResources
                    .resolveString(StringResources5.getSelectMusicFolderSafTypeSummary(Res.StringRes.instance))
            )
        } else {
            // When disabled, nothing is saved and a pro-version hint event is posted instead.
            EventBus.post(
                "EVENT_SHOW_PLAY_MEDIA_SERVER_PRO",
                EventPayload(
                    StringResources.resolveString(StringResources4.getProVersionHint(Res.StringRes.instance)),
                    2, false))
        }
    }
}
