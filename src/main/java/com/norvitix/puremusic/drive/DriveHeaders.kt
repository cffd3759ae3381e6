/*
 * Builds an Authorization header map for each drive auth style: OAuth2 tokens, HTTP Basic and app
 * token strings. Methods that take a Folder get a factory from DriveFactoryRegistry for the
 * folder's type and create an engine. They then cast that engine to the interface they need, so a
 * null engine or one lacking that interface throws. Each call returns a new map holding only the
 * Authorization key.
 */
package com.norvitix.puremusic.drive

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.jellyfin.AuthHeaders
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.util.AppVersionUtil
import com.norvitix.puremusic.media.util.PlatformUtils
import io.ktor.util.encodeBase64
import kotlinx.serialization.json.Json

object DriveHeaders {

    /**
     * Refreshes the token first if it has expired, then decodes the returned folder's tokenJson;
     * for example, tokenType "Bearer" with accessToken "abc" gives "Bearer abc".
     */
    suspend fun getOAuth2Headers(folder: Folder): Map<String, String> {
        val factory = DriveFactoryRegistry.getFactory(folder.type)
        val driveEngine = factory.createDriveEngine(folder)!! as DriveEngine2
        val newFolder = driveEngine.refreshTokenIfExpired() as Folder
        val token = Json.decodeFromString<Auth2Token>(newFolder.tokenJson)
        val headers = HashMap<String, String>()
        headers["Authorization"] = "${token.tokenType} ${token.accessToken}"
        return headers
    }

    /**
     * Reads the WebDAV token straight from tokenJson with no engine or refresh, so the stored
     * password is sent as it is.
     */
    fun getBasicAuthHeaders(folder: Folder): Map<String, String> {
        val token = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
        val headers = HashMap<String, String>()
        headers["Authorization"] = "Basic ${(token.username + ":" + token.pwd).encodeBase64()}"
        return headers
    }

    suspend fun getAppHeaders(folder: Folder): Map<String, String> {
        val factory = DriveFactoryRegistry.getFactory(folder.type)
        val driveEngine = factory.createDriveEngine(folder)!! as DriveLoader
        val token = driveEngine.prepare() as WebDAVToken
        val headers = HashMap<String, String>()
        headers["Authorization"] = AuthHeaders.buildAuthorization(
            "PureMusic",
            "1.0.0",
            PlatformUtils.getDeviceId(),
            PlatformUtils.getDeviceName(),
            token.pwd
        )
        return headers
    }

    /**
     * Builds the same header as getAppHeaders from a token already in hand, skipping engine
     * creation and prepare.
     */
    fun getAppHeadersFromToken(token: WebDAVToken): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["Authorization"] = AuthHeaders.buildAuthorization(
            "PureMusic",
            "1.0.0",
            PlatformUtils.getDeviceId(),
            PlatformUtils.getDeviceName(),
            token.pwd
        )
        return headers
    }

    /**
     * Joins Client, Version, DeviceId, Device and Token as formatted params, separated by a comma
     * and a space.
     */
    suspend fun getClientHeaders(folder: Folder): Map<String, String> {
        val factory = DriveFactoryRegistry.getFactory(folder.type)
        val driveEngine = factory.createDriveEngine(folder)!! as DriveLoader
        val token = driveEngine.prepare() as WebDAVToken
        val headers = HashMap<String, String>()
        val authItems = listOf(
            "Client" to when(PlatformUtils.getPlatformCode()) {
                1 -> "Android"
                2 -> "iOS"
                // Platform codes 3, 4 and 5 all report as PC.
                3, 4, 5 -> "PC"
                else ->"Unknown"
            },
            "Version" to AppVersionUtil.getVersionName(),
            "DeviceId" to PlatformUtils.getDeviceId(),
            "Device" to PlatformUtils.getDeviceName(),
            "Token" to token.pwd
        )

        headers["Authorization"] = authItems
            .filter { it.second != null }
            .joinToString(", ") { (key, value) -> AuthHeaders.formatParam(key, value!!) }

        return headers
    }
}
