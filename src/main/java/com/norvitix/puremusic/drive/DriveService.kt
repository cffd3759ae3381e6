/*
 * Defines the drive operations and a factory that turns a stored drive id, an integer type and a
 * token into a concrete DriveService. Type 1 or 14 gives a LocalFileSource and ignores the token;
 * types 2 and 12 need a WebDAVToken; types 3 to 7, 16 and 17 need an Auth2Token. Every
 * network-backed drive receives the shared NetworkClients.client.
 */
package com.norvitix.puremusic.drive

import com.norvitix.puremusic.drive.alist.AlistSession
import com.norvitix.puremusic.drive.aliyun.AliDriveClient
import com.norvitix.puremusic.drive.baidu.BaiduDrive
import com.norvitix.puremusic.drive.dropbox.DropboxDriveClient
import com.norvitix.puremusic.drive.googledrive.GoogleDriveFileSource
import com.norvitix.puremusic.drive.local.LocalFileSource
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.onedrive.OneDriveClient
import com.norvitix.puremusic.drive.opendrive.OpenDriveClient
import com.norvitix.puremusic.drive.pan123.Pan123Service
import com.norvitix.puremusic.drive.webdav.WebDavClient
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.util.ServerConfigManager
import io.ktor.client.HttpClient

interface DriveService {

    suspend fun createFolder(parent: SimpleDriveFile?, flag: Boolean, i: Int, name: String?): Any?

    suspend fun resolveFileLink(link: String, codeId: String, path: String?): Any?

    companion object Factory {

        // The token must be non-null and of the class the type needs: a null token throws
        // NullPointerException and a token of the wrong class throws ClassCastException. Types
        // with no branch, such as 8, 13 or 15, throw IllegalStateException.
        fun createDrive(
            id: Long,
            driveType: Int,
            token: Any?
        ): DriveService {
            return when (driveType) {
                // No id, token or client is passed to the local source, so these arguments go
                // unused for types 1 and 14.
                1, 14 -> {
                    LocalFileSource()
                }

                // WebDAV goes through createWebDavDrive, so the display-name setting is read at
                // the moment the drive is built.
                2 -> {
                    createWebDavDrive(
                        id, token!! as WebDAVToken, NetworkClients.client
                    )
                }

                3 -> {
                    OneDriveClient(
                        id, token!! as Auth2Token, NetworkClients.client
                    )
                }

                4 -> {
                    DropboxDriveClient(
                        id, token!! as Auth2Token, NetworkClients.client
                    )
                }

                5 -> {
                    GoogleDriveFileSource(
                        id, token!! as Auth2Token, NetworkClients.client
                    )
                }

                6 -> {
                    AliDriveClient(
                        id, token!! as Auth2Token, NetworkClients.client
                    )
                }

                7 -> {
                    BaiduDrive(
                        id, token!! as Auth2Token, NetworkClients.client
                    )
                }

                12 -> {
                    AlistSession(
                        id, token!! as WebDAVToken, NetworkClients.client
                    )
                }

                16 -> {
                    OpenDriveClient(
                        id,
                        token!! as Auth2Token,
                        NetworkClients.client
                    )
                }

                17 -> {
                    Pan123Service(
                        id, token!! as Auth2Token, NetworkClients.client
                    )
                }

                else -> {
                    throw IllegalStateException()
                }
            }
        }

        // Reads the server config boolean web_dav_decode_display_name, with true as the default
        // argument, on every call and passes it to WebDavClient as the fourth argument.
        fun createWebDavDrive(
            id: Long, token: WebDAVToken, client: HttpClient
        ): WebDavClient {
            return WebDavClient(
                id, token, client,
                ServerConfigManager.getBoolean("web_dav_decode_display_name", true)
            )
        }
    }


}
