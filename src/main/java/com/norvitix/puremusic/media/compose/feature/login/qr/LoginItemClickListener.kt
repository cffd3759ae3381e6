/*
 * Handles a tap on one row of the login chooser. It closes the dialog first. A folder-backed
 * provider then has its folder sent to the connected server, and any other provider starts its own
 * add flow with a callback tied to the same connection.
 */
package com.norvitix.puremusic.media.compose.feature.login.qr

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.drive.FolderResolver
import com.norvitix.puremusic.drive.SettingsRoute
import com.norvitix.puremusic.media.compose.drive.DefaultActionHandler
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent

class LoginItemClickListener(
    private val owner: LoginPresenter,
    private val sources: ArrayList<DriveProvider>,
    private val folders: ArrayList<Folder>,
    private val info: ConnectionInfo
) : DefaultActionHandler() {

    override fun performAction(session: DefaultRootComponent.AuthSession, i: Int) {
        owner.rootComponent.dismissDialog(session.id)
        val driveSource = sources[i]
        if (driveSource is FolderResolver) {
            // Folder rows are added to sources and folders together before any other row, so for
            // those rows i points at the same entry in both lists.
            val folder = folders[i]
            LoginPresenter.syncFolder(owner, info, folder)
        } else {
            val settingsRoute = SettingsRoute(
                owner.rootComponent,
                QrLoginCallback(owner, info, driveSource)
            )
            driveSource.onAddClick(settingsRoute)
        }
    }
}
