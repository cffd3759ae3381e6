/*
 * Connects OneDrive accounts to the library and builds a folder record for each one. Adding an
 * account opens an authorization page through the root component. The returned code goes to
 * launchLogin, which trades it for a token in the background and saves it. createFolder turns the
 * token into a Folder: it stores the token and params as JSON and labels the folder with the
 * account name from Graph /me. createDriveEngine reuses one engine per folder through the shared
 * engines map.
 */
package com.norvitix.puremusic.drive.onedrive

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveEngine
import com.norvitix.puremusic.drive.DriveEngine2
import com.norvitix.puremusic.drive.DriveHeaders
import com.norvitix.puremusic.drive.DriveListener
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.drive.FolderRepository
import com.norvitix.puremusic.drive.SettingsRoute
import com.norvitix.puremusic.drive.UploadRequest
import com.norvitix.puremusic.drive.aliyun.AliDriveProvider
import com.norvitix.puremusic.drive.auth.DriveAuth
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootListener
import com.norvitix.puremusic.media.compose.feature.setting.FolderSettingsItems
import com.norvitix.puremusic.media.resources.resolve
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.syncing_message
import com.norvitix.puremusic.resources.strings.syncing_title
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import java.io.IOException
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The injected httpClient serves only the /me lookup. launchLogin is in the companion, so it can't
 * reach it and uses NetworkClients.client instead.
 */
class OneDriveDriver(
    private val httpClient: HttpClient,
    private val storage: FolderRepository
) : DriveListener, DriveProvider {

    /**
     * launchLogin passes a literal 3 to saveToken, so that value and this one must stay equal.
     */
    override val type: Int
        get() = 3

    override suspend fun createFolder(
        session: Any,
        oldFolder: Folder?,
        params: HashMap<String, String>,
        isOnline: Boolean
    ): Result<Folder> {
        // A session of any other type fails here, before any network call.
        if (session !is Auth2Token) {
            return Result.failure(IllegalStateException("type error $session"))
        }

        // user stays empty if the request returns a non-2xx status or throws an IOException, or if
        // every field is empty. The folder is still created without an account label.
        var user = ""
        try {
            val statement = httpClient.prepareRequest {
                url("https://graph.microsoft.com/v1.0/me")
                header(HttpHeaders.Authorization, "${session.tokenType} ${session.accessToken}")
                method = HttpMethod.Get
            }
            val response = statement.execute()
            if (response.status.value in 200..299) {
                val responseBody = response.body<String>()
                val json = Json.parseToJsonElement(responseBody).jsonObject
                // Later non-empty fields take precedence over earlier ones.
                val displayName = json["displayName"]?.jsonPrimitive?.content
                if (!displayName.isNullOrEmpty()) {
                    user = displayName
                }

                val mail = json["mail"]?.jsonPrimitive?.content
                if (!mail.isNullOrEmpty()) {
                    user = mail
                }
                
                val userPrincipalName = json["userPrincipalName"]?.jsonPrimitive?.content
                if (!userPrincipalName.isNullOrEmpty()) {
                    user = userPrincipalName
                }
            }
        } catch (e: IOException) {
            e.message?.let { Napier.d(it) }
        }
        // id and modifyTime come from separate clock reads, so they may differ by a millisecond.
        val id = Clock.System.now().toEpochMilliseconds()
        val type = type
        val modifyTime = Clock.System.now().toEpochMilliseconds()
        // When an existing folder is recreated, its noteName carries over. A new folder gets an
        // empty one.
        val folder = oldFolder?.let { it.noteName } ?: ""
        // The token and params are stored in the folder as JSON strings.
        val sessionStr = Json.encodeToString(session)
        val paramsStr = Json.encodeToString(params)
        return Result.success(
            Folder(
                id, type,
                modifyTime,
                "OneDrive",
                user, folder,
                sessionStr,
                paramsStr,
                isOnline, false, false
            )
        )
    }

    override suspend fun getRequestInfo(
        folder: Folder,
        url: String
    ): Result<UploadRequest> {
        // Any exception from building the OAuth2 headers comes back as a failed Result, not
        // thrown. The request is always a GET with a null body.
        return try {
            val headers = DriveHeaders.getOAuth2Headers(folder)
            Result.success(
                UploadRequest(
                url, headers, "GET", null)
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override val isRestoreSyncTask: Boolean
        get() = false

    override val title: String
        get() = "OneDrive"

    override fun onAddClick(callback: Any) {
        val link = "https://login.microsoftonline.com/common/oauth2/v2.0/authorize?" +
                   "client_id=YOUR_ONEDRIVE_CLIENT_ID&" +
                   "scope=offline_access%20Files.ReadWrite%20User.Read&" +
                   "response_type=code&" +
                   "redirect_uri=https://auth-redirect.example/onedrive"

        // In the RootComponent branch, the selected string is the authorization code and starts
        // the token exchange at once. In the SettingsRoute branch it goes to the settings listener
        // instead. Any other callback type does nothing.
        if (callback is RootComponent) {
            (callback as DefaultRootComponent).openAuthPage(link, object : FolderSettingsItems.SelectionListener {
                override fun onSelected(item: String) {
                    launchLogin(callback, item)
                }
            }, type)
        } else if (callback is SettingsRoute) {
            (callback.root as DefaultRootComponent).openAuthPage(link, object : FolderSettingsItems.SelectionListener {
                override fun onSelected(item: String) {
                    callback.settings.onSelected(item)
                }
            }, type)
        }
    }

    /**
     * Folders that are equal share one engine, so lookup depends on Folder's equals and hashCode.
     * The cache is filled on first request and never cleared here.
     */
    override fun createDriveEngine(folder: Folder): DriveEngine {
        val old = engines[folder]
        if (old != null) {
            return old
        }
        return OneDriveSource(
            folder, httpClient, storage
        ).also {
            engines[folder] = it
        }
    }

    /**
     * This is declared below its first use, but property initializers run during construction, so
     * the map exists before any method call.
     */
    private val engines = hashMapOf<Folder, DriveEngine2>()

    override val isSupportQRLogin: Boolean
        get() = true

    override suspend fun getReadMetadataFlag(song: Song): Any? = DriveProvider.checkFolderStatus(song)

    /**
     * A code that arrives from outside, such as a QR or redirect result, takes the same token
     * exchange path as a page selection.
     */
    override fun onResult(root: RootComponent, code: String) {
        launchLogin(root, code)
    }

    companion object {

        fun launchLogin(root: RootComponent, code: String) {
            // The progress session opens on the caller's thread. Its sessionId is later used to
            // close it from the background coroutine.
            val session = (root as DefaultRootComponent).showAuthSession(Res.string.syncing_title.resolve(), Res.string.syncing_message.resolve(), object : RootListener {
                override fun onItemSelected(index: Int) {

                }
            })
            GlobalScope.launch(Dispatchers.Default) {
                try {
                    val client = NetworkClients.client
                    // The call happens on Dispatchers.Default inside GlobalScope, so it is not
                    // tied to any component's lifetime.
                    val response = DriveAuth.requestAccessToken(
                        client,
                        "https://login.microsoftonline.com/common/oauth2/v2.0/token",
                        code,
                        "https://auth-redirect.example/onedrive",
                        "YOUR_ONEDRIVE_CLIENT_ID",
                        OneDriveConfig.getClientSecret()
                    )
                    root.closeAuthSession(session.sessionId)
                    // getOrNull hands saveToken null when the token request failed. Only
                    // exceptions reach the catch block below, which logs them and shows the
                    // message in the root UI.
                    AliDriveProvider.saveToken(root, 3, response.getOrNull())
                } catch (e: Exception) {
                    Napier.e("error:${e.message}", e)
                    RootMessenger.showInRoot("error:${e.message}")
                }
            }
        }
    }
}
