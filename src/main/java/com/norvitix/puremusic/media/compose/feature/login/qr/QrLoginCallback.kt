/*
 * When a folder is selected, calls submitLoginCode with the presenter, the connection info, the
 * drive provider's type and the chosen path.
 */
package com.norvitix.puremusic.media.compose.feature.login.qr

import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.media.compose.feature.setting.FolderSettingsItems

class QrLoginCallback internal constructor(
    private val viewModel: LoginPresenter,
    private val connectionInfo: ConnectionInfo,
    private val driveEntry: DriveProvider
) : FolderSettingsItems.SelectionListener {
    override fun onSelected(folderPath: String) {
        LoginPresenter.submitLoginCode(viewModel, connectionInfo, driveEntry.type, folderPath)
    }
}
