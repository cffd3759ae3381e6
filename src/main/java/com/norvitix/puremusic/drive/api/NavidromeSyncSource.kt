/*
 * Presents one Navidrome server as a MediaService with a single folder and no art. Every call goes
 * through getToken. getToken reads the SyncBackup row for this server and the current user, and
 * reuses it when every field is filled. Otherwise it pings the host through SubsonicApi and stores
 * the new session with saveToken. auth is the only caller that passes a host, so it must run
 * before getFolders or getFolderSongs can work on a server without a complete saved session.
 */
package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.model.NavidromeLoginResponse
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.model.WebDAVToken
import io.ktor.client.HttpClient
import kotlinx.serialization.Serializable

/**
 * A Navidrome server seen as one flat folder of songs, with its login session kept in the
 * SyncBackup table per server and user.
 */
class NavidromeSyncSource (
    private val serverId: Long,
    private val httpClient: HttpClient
): MediaService {

    /**
     * Used only for ping, when no complete session is stored.
     */
    private val api = SubsonicApi(httpClient)

    /**
     * The token argument is ignored. The result is always marked as not coming from a drive, and
     * carries the session's folder, its token string and its WebDAVToken.
     */
    override suspend fun auth(host: String, token: String?): ServiceToken {
        val session = getToken(host)
        return ServiceToken(
            fromDrive = false,
            folder = session.folder,
            auth = session.token,
            token = session.webDAVToken
        )
    }

    override suspend fun getFolders(): List<Folder> {
        val session = getToken()
        // Always exactly one folder: the one named in the session.
        return listOf(session.folder)
    }

    /**
     * Navidrome sources are exposed as a single flat folder, so there are never subfolders.
     */
    override suspend fun getSubFolders(folder: Folder): List<Folder> {
        return emptyList()
    }

    override suspend fun getFolderSongs(
        folder: Folder
    ): List<NSong> {
        val session = getToken()

        // The folder argument is ignored; every song on the server is listed for the stored
        // session.
        return listAllSongs(auth = session.token, serverId = serverId)
    }

    override suspend fun getArts(): List<Art> {
        return emptyList()
    }

    /**
     * Writes one SyncBackup row keyed by serverId and the current user, replacing any earlier
     * session for that pair.
     */
    private suspend fun saveToken(info: TokenInfo) {
        DriveDbHelper.writeAndSync {
            insertOrReplace(
                SyncBackup(
                    serverId = serverId,
                    userId = PureMusic.currentUserId,
                    data = info.toSyncBackupData(),
                )
            )
        }
    }

    private suspend fun getToken(host: String? = null): TokenInfo {
        // executeAsOne expects exactly one matching row for this server and the current user.
        val loginToken = DriveHttpClient.driveDB
            .syncBackupQueries
            .get(serverId, PureMusic.currentUserId)
            .executeAsOne()
        // The stored data is converted with syncBackupDataToV2 before its fields are checked.
        val loginData = loginToken.data.syncBackupDataToV2()
        val loginName = loginData.account
        // Every stored field, the account and the password must be non-empty for the stored
        // session to be reused; if any one is blank, the server is pinged again and a fresh
        // session is saved.
        if (
            !loginData.token.isNullOrEmpty() && !loginData.url.isNullOrEmpty() && !loginData.name.isNullOrEmpty()
            && !loginData.tokenType.isNullOrEmpty() && !loginData.folderId.isNullOrEmpty() && !loginData.serverId.isNullOrEmpty()
            && !loginName.isNullOrEmpty() && !loginData.password.isNullOrEmpty()
        ) {
            // The same id, token and url fill both the TokenInfo and its WebDAVToken; the Folder
            // is built from folderId and name.
            return TokenInfo(
                id = loginData.id,
                token = loginData.token,
                url = loginData.url,
                webDAVToken = WebDAVToken(
                    id = loginData.id,
                    token = loginData.token,
                    url = loginData.url,
                    tokenType = loginData.tokenType,
                    folderId = loginData.folderId,
                    serverId = loginData.serverId,
                    source = Service.Navidrome,
                    account = loginName,
                    password = loginData.password,
                    name = loginData.name
                ),
                folder = Folder(loginData.folderId, loginData.name)
            )
        } else {
            // A host is needed only when no full session is stored, so getFolders and
            // getFolderSongs throw here when nothing complete has been saved yet.
            require(!host.isNullOrEmpty())  {
                "未登陆,且host为空"
            }
            // When the stored account is empty, the display name falls back to the "server" entry
            // parsed from the host, and to "subsonic" when parsing fails or that entry is absent.
            val name = loginName.ifEmpty {
                val map = parseUrl(host)
                if (map == null) {
                    "subsonic"
                } else {
                    map["server"] ?: "subsonic"
                }
            }

            // The stored password field doubles as the port argument to ping, with "6544" used
            // when it is empty.
            val port = loginData.password.ifEmpty {
                "6544"
            }
            // ping gets the host, the stored account and the port value. Its reply supplies the
            // token, ids and credentials, and null text fields are stored as empty strings.
            val rpc = api.ping(host, loginName, port)
            // TokenInfo's id and the folder's id both come from musicFolderId, while
            // WebDAVToken.folderId takes rpc.folderId; the display name chosen above names both
            // the token and the folder.
            val tokenInfo = TokenInfo(
                id = rpc.musicFolderId,
                token = rpc.token,
                url = host,
                webDAVToken = WebDAVToken(
                    id = rpc.musicFolderId,
                    token = rpc.token,
                    url = host,
                    tokenType = rpc.tokenType?:"",
                    folderId = rpc.folderId?:"",
                    serverId = rpc.serverId?:"",
                    source = Service.Navidrome,
                    account = rpc.account?:"",
                    password = rpc.password?:"",
                    name = name
                ),
                folder = Folder(
                    rpc.musicFolderId?:"", name
                )
            )
            // The new session is persisted before returning, so later calls without a host can
            // take the stored-session branch.
            saveToken(tokenInfo)
            return tokenInfo
        }
    }

    /**
     * One session: its id, token and url, the full WebDAVToken, and the Folder this source shows.
     */
    data class TokenInfo (
        val id: String,
        val token: String,
        val url: String,
        val webDAVToken: WebDAVToken,
        val folder: Folder
    )
}
