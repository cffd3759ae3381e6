/*
 * Builds an app update dialog through the RootComponent when the base class calls onShow. The
 * title joins the update string with the trimmed notes. canIgnore chooses the dialog's form. When
 * it is false, the dialog gets remind-later and ignore labels and three listeners that pass the
 * chosen index to the component. Otherwise there is only the download label and one changelog
 * listener.
 */
package com.norvitix.puremusic

import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.app_update_ignore as appUpdateIgnore
import com.norvitix.puremusic.resources.strings.cantIgnoreUpdate
import com.norvitix.puremusic.resources.strings.download
import com.norvitix.puremusic.resources.strings.remindLater
import com.norvitix.puremusic.resources.strings.update
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootListener
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.settings.SettingsCache
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.util.UpdateDialogBase
import com.norvitix.puremusic.util.UpdateInfo

class UpdateDialogHandler(
    id: Int,
    type: String,
    title: String,
    enabled: Boolean,
    forced: Boolean,
    private val component: RootComponent
) : UpdateDialogBase(id, type, title, enabled, forced, 3) {

    /**
     * Nothing is prepared ahead; all of the work happens in onShow.
     */
    override fun onPrepare(info: UpdateInfo) {
    }

    override fun onShow(info: UpdateInfo) {
        // Example: notes "  2.1 " give the update string, a space and "2.1". Blank notes give the
        // update string alone.
        val customTitle = if (info.notes.trim().isNotEmpty()) {
            "${resolveString(Res.string.update)} ${info.notes.trim()}"
        } else {
            resolveString(Res.string.update)
        }
        // A null content becomes an empty body.
        val content = info.content ?: ""

        if (!canIgnore(info)) {
            component.showUpdateDialog(
                customTitle,
                content,
                resolveString(Res.string.download),
                resolveString(Res.string.remindLater),
                object : RootListener {
                    override fun onItemSelected(which: Int) {
                        dismiss()
                        component.handleDialogAction(which)
                    }
                },
                object : RootListener {
                    override fun onItemSelected(which: Int) {
                        showChangelog(info)
                        component.handleDialogAction(which)
                    }
                },
                resolveString(Res.string.appUpdateIgnore),
                object : RootListener {
                    override fun onItemSelected(which: Int) {
                        // If isSavable accepts the info, its notes are stored under settingsKey in
                        // the settings for settingsTag. Otherwise the dialog is dismissed and a
                        // cannot-ignore message is shown.
                        if (isSavable(info)) {
                            val settings = SettingsCache.getSettings(settingsTag())
                            settings.putString(settingsKey(), info.notes)
                        } else {
                            dismiss()
                            MessageUtils.showMessage(Res.string.cantIgnoreUpdate)
                        }
                        component.handleDialogAction(which)
                    }
                }
            )
        } else {
            // This form has no second label and no ignore option, and its one listener does not
            // call handleDialogAction.
            component.showUpdateDialog(
                customTitle,
                content,
                resolveString(Res.string.download),
                null,
                null,
                object : RootListener {
                    override fun onItemSelected(which: Int) {
                        showChangelog(info)
                    }
                },
                null,
                null
            )
        }
    }

    private fun showChangelog(info: UpdateInfo) {
        val changelog = info.changelog?.trim()
        // A null, empty or whitespace-only changelog opens no dialog.
        if (!changelog.isNullOrEmpty()) {
            component.showChangelogDialog(changelog)
        }
    }
}
