/*
 * Handles a pick from a folder's action menu: it reads the label at the picked index and compares
 * it with resource strings and the two given labels to choose which FileSelectionActions call to
 * make.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.SettingsRoute
import com.norvitix.puremusic.media.compose.drive.OnIndexChangedListener
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.action_delete
import com.norvitix.puremusic.resources.strings.edit
import com.norvitix.puremusic.resources.strings.hideFolderSongs as hide_folder_songs
import com.norvitix.puremusic.resources.strings.settingPlayPagePlayBtnColorTitle as setting_play_page_play_btn_color_title

class VClosure14(
    private val list: ArrayList<String>,
    private val viewModel: FileSelectionActions,
    private val folder: FolderWithCount,
    private val replaceLabel: String,
    private val driveLabel: String
) : OnIndexChangedListener {
    override fun onIndexChanged(index: Int) {
        // Throws if the index is outside the list; labels, not positions, choose the action, so
        // the list order can change without breaking the mapping.
        val action = list[index]
        // Resource strings are resolved again on each pick and tested in order, so the first
        // matching branch wins when two labels are equal, and a label that matches none does
        // nothing.
        if (action == StringResources.resolveString(
                Res.string.setting_play_page_play_btn_color_title
            )
        ) {
            viewModel.hideFolder(folder)
        } else if (action == StringResources.resolveString(
                Res.string.hide_folder_songs
            )
        ) {
            viewModel.toggleSongs(folder)
        } else if (action == StringResources.resolveString(Res.string.edit)) {
            viewModel.editFolder(folder.folder)
        } else if (action == StringResources.resolveString(Res.string.action_delete)) {
            viewModel.deleteFolder(folder)
        } else if (action == replaceLabel) {
            viewModel.replaceFolder(folder)
        } else if (action == driveLabel) {
            // Looks up the drive factory by the folder's type and opens its add flow; the root
            // component must be a RootComponent, or the cast throws.
            val factory = DriveFactoryRegistry.getFactory(folder.folder.type)
            factory.onAddClick(
                SettingsRoute(
                    viewModel.getRootComponent() as RootComponent,
                    FolderNameListener(viewModel, folder, factory)
                )
            )
        }
    }
}
