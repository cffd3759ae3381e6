/*
 * Copies a WebDAV token, credentials, port, security flag and folder into the login component's
 * fields, overwriting whatever was there.
 */
package com.norvitix.puremusic.media.compose.feature.drive3

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.model.WebDAVToken

internal suspend fun WebDavConfigLambda(viewModel: WebDavLoginComponent, token: WebDAVToken, username: String?, password: String?, port: Int, secure: Boolean, folder: Folder?) {
    viewModel.host.value = token.host
    viewModel.basePath.value = token.basePath
    viewModel.apiKey.value = token.apiKey
    // A null username or password becomes an empty string, so the fields never hold null.
    viewModel.username.value = username.orEmpty()
    viewModel.password.value = password.orEmpty()
    // The port goes in as its decimal text, wrapped in a new MutableValue through setPort, not
    // assigned like the other fields.
    viewModel.setPort(MutableValue(port.toString()))
    viewModel.secure.value = secure
    viewModel.applyFolder(folder)
}
