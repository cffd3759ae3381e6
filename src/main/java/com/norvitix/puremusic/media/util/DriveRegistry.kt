/*
 * Adds drive provider factories to DriveFactoryRegistry in a fixed order, building each one from
 * the shared HttpClient and, for some, the repository taken from DriveHolder. The isDavFirst flag
 * only decides which group of cloud providers is added first. The streaming-server, WebDAV and
 * Alist factories follow in the same order either way. The local provider comes last in code but
 * is placed at index 0.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.aliyun.AliDriveProvider
import com.norvitix.puremusic.drive.alist.AlistDriveProvider
import com.norvitix.puremusic.drive.baidu.BaiduDriveProvider
import com.norvitix.puremusic.drive.cloud.CloudDriveProvider
import com.norvitix.puremusic.drive.dropbox.DropboxDrive
import com.norvitix.puremusic.drive.emby.EmbyDrive
import com.norvitix.puremusic.drive.googledrive.GoogleDriveFactory
import com.norvitix.puremusic.drive.local.LocalDriveProvider
import com.norvitix.puremusic.drive.jellyfin.JellyfinDriveProvider
import com.norvitix.puremusic.drive.navidrome.NavidromeDrive
import com.norvitix.puremusic.drive.onedrive.OneDriveDriver
import com.norvitix.puremusic.drive.pan123.Pan123DriveProvider
import com.norvitix.puremusic.drive.plex.PlexDriveProvider
import com.norvitix.puremusic.drive.subsonic.SubsonicDriveProvider
import com.norvitix.puremusic.drive.webdav.WebDavDriveFactory
import com.norvitix.puremusic.media.drive.DriveHolder

import io.ktor.client.HttpClient

object DriveRegistry {

    /**
     * When isDavFirst is true, Baidu, Ali, cloud and 123 are added before OneDrive, Google Drive
     * and Dropbox. When it is false the two groups swap places, and each group keeps its inner
     * order.
     */
    fun registerHandlers(client: HttpClient, isDavFirst: Boolean) {
        // Read once here, so every provider that takes a repository gets this same value.
        val repo = DriveHolder.drive
        if (isDavFirst) {
            DriveFactoryRegistry.addFactory(BaiduDriveProvider(client, repo))
            DriveFactoryRegistry.addFactory(AliDriveProvider(client, repo))
            DriveFactoryRegistry.addFactory(CloudDriveProvider(client, repo))
            DriveFactoryRegistry.addFactory(Pan123DriveProvider(client, repo))
            DriveFactoryRegistry.addFactory(OneDriveDriver(client, repo))
            DriveFactoryRegistry.addFactory(GoogleDriveFactory(client, repo))
            DriveFactoryRegistry.addFactory(DropboxDrive(client, repo))
        } else {
            DriveFactoryRegistry.addFactory(OneDriveDriver(client, repo))
            DriveFactoryRegistry.addFactory(GoogleDriveFactory(client, repo))
            DriveFactoryRegistry.addFactory(DropboxDrive(client, repo))
            DriveFactoryRegistry.addFactory(BaiduDriveProvider(client, repo))
            DriveFactoryRegistry.addFactory(AliDriveProvider(client, repo))
            DriveFactoryRegistry.addFactory(CloudDriveProvider(client, repo))
            DriveFactoryRegistry.addFactory(Pan123DriveProvider(client, repo))
        }

        // 注册流媒体 Provider
        DriveFactoryRegistry.addFactory(NavidromeDrive(client))
        DriveFactoryRegistry.addFactory(SubsonicDriveProvider(client))
        // Emby and Jellyfin also take repo, while Navidrome, Subsonic and Plex are built from the
        // client alone.
        DriveFactoryRegistry.addFactory(EmbyDrive(client, repo))
        DriveFactoryRegistry.addFactory(JellyfinDriveProvider(client, repo))
        DriveFactoryRegistry.addFactory(PlexDriveProvider(client))

        //最后注册
        DriveFactoryRegistry.addFactory(WebDavDriveFactory(client))
        DriveFactoryRegistry.addFactory(AlistDriveProvider(client))
        // This one is inserted at index 0 instead of appended, so it sits ahead of every factory
        // added above. It needs neither the client nor repo.
        DriveFactoryRegistry.addFactoryAt(0, LocalDriveProvider())
    }
}
