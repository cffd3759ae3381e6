/*
 * Every public function here returns the same string: each alias passes its arguments unchanged to
 * buildAuthorization, which lays out the fixed pairs in order and has formatParam quote and
 * URL-encode each value.
 */
package com.norvitix.puremusic.drive.jellyfin

import io.ktor.http.encodeURLParameter

/**
 * Builds the Emby/Jellyfin authorization header (`X-Emby-Authorization` format, sent here as
 * `Authorization`): `MediaBrowser Client="..", Device="..", DeviceId="..", Version="..", Token=".."`.
 * The token part is left out before login. The callers use several names for the same builder.
 */
object AuthHeaders {

    /**
     * Example: ("App", "1.0", "d1", "Phone") gives MediaBrowser Client="App", Device="Phone",
     * DeviceId="d1", Version="1.0"; adding token "t" appends , Token="t".
     */
    fun buildAuthorization(
        clientName: String,
        clientVersion: String,
        deviceId: String,
        deviceName: String,
        token: String? = null,
    ): String {
        // The list order is the order in the header, so Device comes before DeviceId and Version
        // even though the parameters arrive in another order; only Token can be null.
        val params = listOf(
            "Client" to clientName,
            "Device" to deviceName,
            "DeviceId" to deviceId,
            "Version" to clientVersion,
            "Token" to token,
        )
        // Only null values are dropped: an empty token is still written as Token="", and the !!
        // cannot throw because the filter ran first.
        return "MediaBrowser " + params
            .filter { it.second != null }
            .joinToString(", ") { (key, value) -> formatParam(key, value!!) }
    }

    /** One `Key="value"` pair of the header; the value is URL-encoded as Jellyfin expects. */
    fun formatParam(key: String, value: String): String = "$key=\"${value.encodeURLParameter()}\""

    /**
     * The aliases differ only in function and parameter names, which matter to callers that pass
     * arguments by name.
     */
    fun build(appName: String, appVersion: String, deviceId: String, deviceName: String, token: String? = null): String =
        buildAuthorization(appName, appVersion, deviceId, deviceName, token)

    fun buildHeader(clientName: String, clientVersion: String, deviceId: String, deviceName: String, token: String? = null): String =
        buildAuthorization(clientName, clientVersion, deviceId, deviceName, token)

    fun authHeader(clientName: String, clientVersion: String, deviceId: String, deviceName: String, token: String? = null): String =
        buildAuthorization(clientName, clientVersion, deviceId, deviceName, token)

    fun authorization(clientName: String, clientVersion: String, deviceId: String, deviceName: String, token: String? = null): String =
        buildAuthorization(clientName, clientVersion, deviceId, deviceName, token)

    fun authorizationHeader(clientName: String, clientVersion: String, deviceId: String, deviceName: String, token: String? = null): String =
        buildAuthorization(clientName, clientVersion, deviceId, deviceName, token)

    fun buildValue(clientName: String, clientVersion: String, deviceId: String, deviceName: String, token: String? = null): String =
        buildAuthorization(clientName, clientVersion, deviceId, deviceName, token)

    fun buildAuthHeader(clientName: String, clientVersion: String, deviceId: String, deviceName: String, token: String? = null): String =
        buildAuthorization(clientName, clientVersion, deviceId, deviceName, token)
}
