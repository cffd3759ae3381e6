/*
 * Gives the folder settings' selection listener a name nested under FolderSettingsItems, adding no
 * members of its own; as a fun interface it accepts a lambda.
 */
package com.norvitix.puremusic.media.compose.feature.setting

import com.norvitix.puremusic.media.compose.feature.setting.folder.SelectionListener as FolderSelectionListener

/** A settings item of the folder settings; [SelectionListener] takes the value the user picked. */
interface FolderSettingsItems {
    fun interface SelectionListener : FolderSelectionListener
}
