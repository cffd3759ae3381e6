/*
 * Exchanges OAuth2 authorization codes and refresh tokens for access tokens at a caller-given
 * endpoint, sent either as a form post or as a JSON post, and reads per-folder options from a
 * folder's JSON extra string. Each exchange builds a request, sends it through the caller's
 * HttpClient and passes the response to parseToken. postRefreshForm is the one exchange that
 * returns the raw response without parsing it. The folder readers keep no state and parse extJson
 * again on every call; text that is not a JSON object makes them throw.
 */
package com.norvitix.puremusic.drive.auth

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.Auth2Token
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.Parameters
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlin.time.Clock
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object DriveAuth {
    @JvmStatic
    suspend fun requestAccessToken(
        httpClient: HttpClient,
        authUrl: String,
        code: String,
        redirectUri: String,
        clientId: String,
        clientSecret: String?
    ): Result<Auth2Token> {
        // client_secret is only sent when non-null, so a client without a secret posts just the
        // four other fields.
        val response = httpClient.submitForm(authUrl, formParameters = Parameters.build {
            append("code", code)
            append("redirect_uri", redirectUri)
            append("grant_type", "authorization_code")
            append("client_id", clientId)
            if (clientSecret != null) {
                append("client_secret", clientSecret)
            }
        })

        return parseToken(response)
    }

    @JvmStatic
    suspend fun postRefreshForm(
        httpClient: HttpClient,
        authUrl: String,
        refreshToken: String,
        redirectUri: String?,
        clientId: String,
        clientSecret: String?
    ): HttpResponse {
        // Unlike the code exchange, redirect_uri is optional here. The raw response is returned so
        // the caller can check the status and body itself.
        return httpClient.submitForm(authUrl, formParameters = Parameters.build {
            append("refresh_token", refreshToken)
            redirectUri?.let { append("redirect_uri",  it) }
            append("grant_type", "refresh_token")
            append("client_id", clientId)
            if (clientSecret != null) {
                append("client_secret", clientSecret)
            }
        })
    }

    @JvmStatic
    suspend fun refreshAccessToken(
        httpClient: HttpClient,
        authUrl: String,
        refreshToken: String,
        redirectUri: String?,
        clientId: String,
        clientSecret: String?
    ): Result<Auth2Token> {
        // Reuses postRefreshForm so the refresh form is built in only one place.
        val response = postRefreshForm(httpClient, authUrl, refreshToken, redirectUri,clientId, clientSecret)
        return parseToken(response)
    }

    // Non-2xx responses become a failure; a parsed token is stamped with the current time.
    @JvmStatic
    private suspend fun parseToken(response: HttpResponse) : Result<Auth2Token> {
        if (!response.status.isSuccess()) {
            return Result.failure(DriveHttpException(response.status.value))
        } else {
            // Only the status check yields a failure Result; errors while decoding the body
            // propagate as exceptions. createTime is set when the token is received here, in epoch
            // milliseconds.
            val auth2Token = response.body<Auth2Token>()
            auth2Token.createTime = (Clock.System.now()).toEpochMilliseconds()
            return Result.success(auth2Token)
        }
    }

    @JvmStatic
    suspend fun requestAccessTokenJson(
        httpClient: HttpClient,
        authUrl: String,
        code: String,
        redirectUri: String,
        clientId: String,
        clientSecret: String?
    ): Result<Auth2Token> {
        val response = httpClient.request {
            url(authUrl);
            // Sends the same fields as the form version, as one JSON object. A HashMap does not
            // fix the key order in the encoded body.
            val body = hashMapOf<String, String>(
                "client_id" to clientId,
                "grant_type" to "authorization_code",
                "code" to code,
                "redirect_uri" to redirectUri
            ).apply {
                if (clientSecret != null) {
                    put("client_secret", clientSecret)
                }
            }
            // The map is encoded to a string by hand, so the JSON content type must be set
            // explicitly for the server to read it as JSON.
            setBody(Json.encodeToString(body))
            contentType(ContentType.Application.Json);
            method =  HttpMethod.Post
        }
        return parseToken(response)
    }


    @JvmStatic
    suspend fun refreshAccessTokenJson(
        httpClient: HttpClient,
        authUrl: String,
        refreshToken: String,
        redirectUri: String,
        clientId: String,
        clientSecret: String?
    ): Result<Auth2Token> {
        val response = httpClient.request {
            url(authUrl);
            // Unlike postRefreshForm, redirect_uri is required and always sent here.
            val body = hashMapOf<String, String>(
                "client_id" to clientId,
                "grant_type" to "refresh_token",
                "refresh_token" to refreshToken,
                "redirect_uri" to redirectUri
            ).apply {
                if (clientSecret != null) {
                    put("client_secret", clientSecret)
                }
            }
            setBody(Json.encodeToString(body))
            contentType(ContentType.Application.Json);
            method =  HttpMethod.Post
        }
        return parseToken(response)
    }

    @JvmStatic
    fun isReadMetadataLate(folder: Folder): Boolean {
        val extra = folder.extJson
        if (extra.isEmpty()) {
            return false
        }
        // Only the exact text "true" counts. For example "True", "1", a missing key or an empty
        // extJson all give false. A JSON true and the string "true" both have content "true".
        return Json.parseToJsonElement(extra).jsonObject["isReadMetadataLate"]?.jsonPrimitive?.content
            ?.let {
                it == "true"
            } == true
    }

    @JvmStatic
    fun getNameFormatRule(folder: Folder): String? {
        val extra = folder.extJson
        if (extra.isEmpty()) {
            return null
        }
        // Returns the primitive's text as is, so a number such as 5 comes back as "5".
        return Json.parseToJsonElement(extra).jsonObject["nameFormatRule"]?.jsonPrimitive?.content
    }

    @JvmStatic
    fun getAlbumNameFormatRule(folder: Folder): String? {
        val extra = folder.extJson
        if (extra.isEmpty()) {
            return null
        }
        return Json.parseToJsonElement(extra).jsonObject["albumNameFormatRule"]?.jsonPrimitive?.content
    }

    // Falls back to a depth of 4 when the value is missing or not a number.
    @JvmStatic
    fun getReadDepth(folder: Folder): Int {
        // Like the other readers, an empty extra is short-circuited before the JSON parser.
        if (folder.extJson.isEmpty()) {
            return 4
        }
        // A number or numeric string works: 7 or "7" gives 7. A value of "", "deep", or one too
        // large for an Int (toInt throws) gives 4.
        return Json.parseToJsonElement(folder.extJson).jsonObject["readDepth"]?.jsonPrimitive?.content.let { depth ->
            if (depth.isNullOrEmpty()) {
                4
            } else {
                try {
                    depth.toInt()
                } catch (_: Exception) {
                    4
                }
            }
        }
    }

    @JvmStatic
    fun isAllowReadDriveMetadata(folder: Folder): Boolean {
        val extra = folder.extJson
        if (extra.isEmpty()) {
            return false
        }
        // The default is reversed between the two empty cases. A missing key gives true, but an
        // empty extJson gives false. Any value other than "true", such as "false" or "yes", gives
        // false.
        return Json.parseToJsonElement(extra).jsonObject["allowReadDriveMetadata"]?.jsonPrimitive?.content.let {
            it == null || it == "true"
        }
    }
}
