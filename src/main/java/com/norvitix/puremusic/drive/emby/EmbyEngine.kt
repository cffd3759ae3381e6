package com.norvitix.puremusic.drive.emby

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveEngine2
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.DriveLoader
import com.norvitix.puremusic.drive.FolderRepository
import com.norvitix.puremusic.drive.jellyfin.AuthHeaders
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.util.PlatformUtils
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.prepareRequest
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class EmbyEngine(
    private val client: HttpClient,
    private var folder: Folder,
    private val folderStore: FolderRepository,
) : DriveLoader  {

    private val storedToken: WebDAVToken = Json.decodeFromString(folder.tokenJson)
    val baseUrl: String = storedToken.url.let { raw ->
        val url = io.ktor.http.Url(raw)
        val port = if (url.specifiedPort > 0) ":${url.specifiedPort}" else ""
        "${url.protocol.name}://${url.host}$port"
    }
    private val deviceId = PlatformUtils.getDeviceId()
    private val deviceName = PlatformUtils.getDeviceName()
    private val username: String? = Json.parseToJsonElement(folder.authJson)
        .jsonObject["username"]?.jsonPrimitive?.content
    /**
     * Read from the "pwd" key of authJson and passed to authenticate as the password.
     */
    private var playSessionId: String? =
        Json.parseToJsonElement(folder.authJson).jsonObject["pwd"]?.jsonPrimitive?.content
    private var loginToken: WebDAVToken? = null

    private var _folderList: List<Folder> = DriveEngine2.parseDriveData(folder)

    // Logs in once, then keeps the fresh token and saves it on the folder.
    override suspend fun prepare(): WebDAVToken {
        if (loginToken == null) {
            // Both fields must be present in authJson, or the !! throws before any request is
            // sent.
            val result = EmbyDrive.Authenticator.authenticate(
                client, username!!, playSessionId!!, storedToken.url, deviceName, deviceId,
            )
            // On failure nothing is cached, so the next call tries to log in again.
            if (result.isSuccess) {
                val emby = result.getOrNull()!!
                val token = WebDAVToken(storedToken.url, emby.user.id, emby.accessToken)
                // Stores the session token in tokenJson, keeping the user-entered server url so
                // baseUrl is rebuilt the same way later.
                folder = folder.copy(tokenJson = Json.encodeToString(token))
                folderStore.renameFolder(folder)
                loginToken = token
            }
        }
        // Throws when the login above fails, since loginToken then stays null; the failure Result
        // is not passed on. Callers catch it as a failure.
        return loginToken!!
    }

    fun buildAuthHeader(token: WebDAVToken): String {
        return AuthHeaders.buildHeader(
            "PureMusic", "1.0.0", deviceId, deviceName,
            token.accessToken,
        )
    }

    override suspend fun getFile(id: String): Result<String> {
        return try {
            val token = prepare()
            val response = client.prepareRequest("$baseUrl/emby/Users/${token.userId}/FavoriteItems/$id") {
                method = HttpMethod.Post
                header(HttpHeaders.Authorization, buildAuthHeader(token))
            }.execute()
            val code = response.status.value
            // Any 2xx counts as success with an empty body; other codes become DriveHttpException
            // carrying the status.
            if (code in 200..299) Result.success("")
            else Result.failure(DriveHttpException(code))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun deleteFile(id: String): Result<String> {
        return try {
            val token = prepare()
            // Removing uses a POST to the "/Delete" path rather than an HTTP DELETE.
            val response = client.prepareRequest("$baseUrl/emby/Users/${token.userId}/FavoriteItems/$id/Delete") {
                method = HttpMethod.Post
                header(HttpHeaders.Authorization, buildAuthHeader(token))
            }.execute()
            val code = response.status.value
            if (code in 200..299) Result.success("")
            else Result.failure(DriveHttpException(code))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    companion object

}
