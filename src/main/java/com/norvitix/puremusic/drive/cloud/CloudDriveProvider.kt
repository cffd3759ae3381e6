/*
 * Connects the QR-login drive to the add-drive flow and to playback. onAddClick opens sign-in,
 * onResult and launchLogin trade a code for a token through requestPassportToken, and createFolder
 * turns that token into a folder record. getRequestInfo turns a song's stored address into a fresh
 * download link. Engines come from a shared cache keyed by folder id, so the provider and the
 * scans work on one engine and one token per folder. requestPassportToken is also what the
 * engine's refresh calls, so login and refresh read the passport answer the same way.
 */
package com.norvitix.puremusic.drive.cloud

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveEngine
import com.norvitix.puremusic.drive.DriveHeaders
import com.norvitix.puremusic.drive.DriveListener
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.drive.FolderRepository
import com.norvitix.puremusic.drive.SettingsRoute
import com.norvitix.puremusic.drive.UploadRequest
import com.norvitix.puremusic.drive.auth.DriveAuth
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootListener
import com.norvitix.puremusic.media.compose.feature.setting.FolderSettingsItems
import com.norvitix.puremusic.media.resources.resolve
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.syncing_message
import com.norvitix.puremusic.resources.strings.syncing_title
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.get
import io.ktor.client.request.forms.submitForm
import io.ktor.http.Parameters
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import com.norvitix.puremusic.drive.DriveException
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.impl.LoginResultHandler
import com.norvitix.puremusic.drive.opendrive.OpenDriveClient
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import io.ktor.http.Url
import io.ktor.http.isSuccess
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The QR-login cloud drive (type 16, 115's open platform) as the add-drive screens see it: opens
 * its QR sign-in page (`QrLoginComponent`), or for a code handed over from another device trades
 * the code for a token at its passport API (which wraps
 * the token in `data`), builds the folder record of the account and hands out one
 * [CloudDriveEngine] per folder; a song's address is resolved to its download link.
 */
class CloudDriveProvider(
    val httpClient: HttpClient,
    private val repository: FolderRepository
) : DriveProvider, DriveListener {

    override val type: Int
        get() = 16

    override val isRestoreSyncTask: Boolean
        get() = false

    override val title: String
        get() = "115"

    override val isSupportQRLogin: Boolean
        get() = true

    override fun createDriveEngine(folder: Folder): DriveEngine {
        // getOrPut creates the engine only the first time a folder id is seen; later calls return
        // the same instance, with whatever token it has refreshed since.
        return DriveProvider.cache.getOrPut(folder.id) {
            CloudDriveEngine(folder, httpClient, repository)
        } as DriveEngine
    }

    override fun onAddClick(any: Any) {
        // A new drive signs in on its QR page; a drive passed on to another device (or signed in
        // again) takes the code of the authorization page.
        if (any is RootComponent) {
            any.openDrive(type, null)
        } else if (any is SettingsRoute) {
            (any.root as DefaultRootComponent).openAuthPage(AUTH_URL, FolderSettingsItems.SelectionListener { any.settings.onSelected(it) }, type)
        }
    }

    override suspend fun createFolder(
        any: Any,
        oldFolder: Folder?,
        params: HashMap<String, String>,
        isOnline: Boolean
    ): Result<Folder> {
        // Only a token from sign-in can become a folder; anything else fails without a network
        // call.
        if (any !is Auth2Token) {
            return Result.failure(IllegalStateException("type error $any"))
        }
        // The account's name names the folder; it stays empty when the drive does not answer.
        var user = ""
        // A failure of this lookup is logged at debug level and otherwise ignored. A non-2xx
        // answer, or a body without data.user_name, leaves the name empty.
        try {
            val response = httpClient.get("${OpenDriveClient.API_URL}/open/user/info") {
                header(HttpHeaders.Authorization, "Bearer ${any.accessToken}")
            }
            if (response.status.isSuccess()) {
                val json = Json.parseToJsonElement(response.bodyAsText()).jsonObject
                user = json["data"]?.jsonObject?.get("user_name")?.jsonPrimitive?.content ?: ""
            }
        } catch (e: Exception) {
            e.message?.let { Napier.d(it) }
        }
        // Both timestamps come from the clock now. The note name carries over from the folder
        // being replaced, and the token and params are stored as JSON text.
        return Result.success(
            Folder(
                Clock.System.now().toEpochMilliseconds(),
                type,
                Clock.System.now().toEpochMilliseconds(),
                "115",
                user,
                oldFolder?.noteName ?: "",
                Json.encodeToString(any),
                Json.encodeToString(params),
                isOnline, false, false
            )
        )
    }

    override suspend fun getReadMetadataFlag(song: Song): Any? = DriveProvider.checkFolderStatus(song)

    /**
     * A song's address is the download-link call of its pick code; the link it gives is fetched
     * as it is.
     */
    override suspend fun getRequestInfo(folder: Folder, url: String): Result<UploadRequest> {
        return try {
            // Only the pick_code query parameter of the address is used; an address without one
            // fails before any engine or network work.
            val pickCode = Url(url).parameters["pick_code"]
                ?: return Result.failure(IllegalStateException("pick_code null"))
            // The cached engine is used so that a refresh here also updates the token that later
            // scans of this folder use.
            val engine = createDriveEngine(folder) as CloudDriveEngine
            // The refresh must come first, because the client below reads engine.token when it is
            // built.
            engine.refreshTokenIfExpired()
            val link = OpenDriveClient(folder.id, engine.token, httpClient).getDownloadUrl(pickCode)
            // The link is fetched with GET and the folder's OAuth2 headers; any exception along
            // the way, the download-link call included, becomes a failed Result.
            Result.success(UploadRequest(link, DriveHeaders.getOAuth2Headers(folder), "GET", null))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override fun onResult(drive: RootComponent, accessToken: String) {
        // What arrives as accessToken is the sign-in code; launchLogin trades it for the real
        // token.
        launchLogin(drive, accessToken, httpClient)
    }

    companion object {
        /** Placeholders for the app's registration on the drive's open platform. */
        const val CLIENT_ID = "YOUR_115_APP_ID"
        const val CLIENT_SECRET = "YOUR_115_APP_SECRET"
        const val TOKEN_URL = "https://passportapi.115.com/open/authCodeToToken"
        const val REFRESH_URL = "https://passportapi.115.com/open/refreshToken"
        const val REDIRECT_URI = "https://auth-redirect.example/115"
        /**
         * The code this page sends to REDIRECT_URI is later traded with the same redirect_uri, as
         * the OAuth2 code exchange requires.
         */
        const val AUTH_URL = "https://passportapi.115.com/open/authorize?client_id=$CLIENT_ID" +
                "&redirect_uri=$REDIRECT_URI&response_type=code"

        /**
         * Posts [form] to the passport API at [url]; a token comes back inside `data`, a refusal
         * as `code` and `message`, which the failure carries.
         */
        suspend fun requestPassportToken(client: HttpClient, url: String, form: Parameters): Result<Auth2Token> = runCatching {
            // submitForm posts the parameters as a URL-encoded form body.
            val response = client.submitForm(url, form)
            // runCatching turns this and every throw below, JSON parse errors included, into a
            // failed Result.
            if (!response.status.isSuccess()) throw DriveHttpException(response.status.value)
            val body = Json.parseToJsonElement(response.bodyAsText()).jsonObject
            // A data that is missing, null or not an object counts as a refusal. A body of
            // {"code":5,"message":"m"} fails with DriveException(5, "m"), and a body with neither
            // field fails with -1 and "login error".
            val data = body["data"]?.let { if (it is JsonObject) it else null }
                ?: throw DriveException(body["code"]?.jsonPrimitive?.intOrNull ?: -1, body["message"]?.jsonPrimitive?.contentOrNull ?: "login error")
            // Missing fields fall back: expiresIn to 0, accessToken to "", refreshToken to null.
            // tokenType is always "Bearer", and createTime is the moment of parsing.
            Auth2Token(
                tokenType = "Bearer",
                expiresIn = data["expires_in"]?.jsonPrimitive?.longOrNull ?: 0L,
                accessToken = data["access_token"]?.jsonPrimitive?.contentOrNull ?: "",
                refreshToken = data["refresh_token"]?.jsonPrimitive?.contentOrNull,
                createTime = Clock.System.now().toEpochMilliseconds()
            )
        }

        /** Trades the sign-in [code] for a token in the background and hands it to the root. */
        fun launchLogin(root: RootComponent, code: String, client: HttpClient = NetworkClients.client) {
            // The sync dialog is shown on the caller's thread before any request; its listener
            // does nothing.
            val session = (root as DefaultRootComponent).showAuthSession(Res.string.syncing_title.resolve(), Res.string.syncing_message.resolve(), RootListener { })
            // GlobalScope ties the exchange to no screen, so leaving the page does not cancel it.
            GlobalScope.launch(Dispatchers.Default) {
                // A standard OAuth2 authorization-code exchange with the app's id, secret and the
                // same redirect address.
                val result = requestPassportToken(client, TOKEN_URL, Parameters.build {
                    append("client_id", CLIENT_ID)
                    append("client_secret", CLIENT_SECRET)
                    append("code", code)
                    append("redirect_uri", REDIRECT_URI)
                    append("grant_type", "authorization_code")
                })
                // The handler hands the token on (or shows the drive's message) and closes the dialog.
                withContext(Dispatchers.Main) { LoginResultHandler(result, root, session)(this) }
            }
        }
    }
}
