/*
 * Registers a cloud drive as a music source: it runs the OAuth login, turns the resulting token
 * into a stored Folder, and supplies per-folder engines and signed download requests. Login starts
 * in onAddClick, which opens an auth page whose callback hands the code to startTokenExchange.
 * That method requests a token in the background and saves it under drive type 17. createFolder
 * later builds the Folder, and getRequestInfo turns a song URL into a direct download request
 * through the cached Pan123DriveEngine.
 */
package com.norvitix.puremusic.drive.pan123

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveEngine
import com.norvitix.puremusic.drive.DriveHeaders
import com.norvitix.puremusic.drive.DriveListener
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.drive.DriveSelectionCallback
import com.norvitix.puremusic.drive.DriveFactoryRegistry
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
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.syncing_message as syncingMessage
import com.norvitix.puremusic.resources.strings.syncing_title as syncingTitle

import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import io.ktor.http.Url

import kotlin.time.Clock

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class Pan123DriveProvider(
    private val client: HttpClient,
    private val session: FolderRepository,
) : DriveProvider, DriveSelectionCallback, DriveListener {
    /**
     * The same number 17 is passed to saveToken in startTokenExchange, so the two must stay in
     * step.
     */
    override val type: Int = 17
    override val isSupportQRLogin: Boolean = true
    override val isRestoreSyncTask: Boolean = false

    override val title = "123(借)"

    override fun createDriveEngine(folder: Folder): DriveEngine {
        // Engines live in the shared DriveProvider.cache keyed by folder id, so repeated calls for
        // one folder reuse a single Pan123DriveEngine instead of building a new one.
        return DriveProvider.cache.getOrPut(folder.id) {
            Pan123DriveEngine(folder, client, session)
        } as DriveEngine
    }

    override suspend fun createFolder(
        token: Any,
        oldFolder: Folder?,
        params: java.util.HashMap<String, String>,
        isOnline: Boolean
    ): Result<Folder> {
        // Only an Auth2Token can be serialized into the folder below; any other token type ends
        // here with a failure.
        if (token !is Auth2Token) {
            return Result.failure(IllegalStateException("defaultDriveId null"))
        }

        var nickname = ""
        // Fetching the nickname is best effort: a non-2xx status, a missing "data" object or any
        // exception leaves it empty, and the folder is still created.
        try {
            val response = client.get("https://open-api.123pan.com/api/v1/user/info") {
                header(HttpHeaders.Authorization, "${token.tokenType} ${token.accessToken}")
                header("Platform", "open_platform")
            }
            if (response.status.value in 200..299) {
                val pan123UserInfo = Json.parseToJsonElement(response.bodyAsText())
                    .jsonObject["data"]?.jsonObject
                if (pan123UserInfo != null) {
                    nickname = pan123UserInfo.get("nickname")?.jsonPrimitive?.content ?: ""
                }
            }
        } catch (e: Exception) {
            e.message?.let { Napier.d(it) }
        }

        return Result.success(
            Folder(
                Clock.System.now().toEpochMilliseconds(),
                type,
                Clock.System.now().toEpochMilliseconds(),
                "123",
                nickname,
                oldFolder?.noteName ?: "",
                Json.encodeToString<Auth2Token>(token),
                Json.encodeToString(params),
                isOnline,
                false,
                false
            )
        )
    }

    override fun onAddClick(root: Any) {
        val requestUrl =
            "https://www.123pan.com/auth?client_id=YOUR_CLIENT_ID&redirect_uri=exampleapp://oauth-callback/123drive&state=112233&response_type=code&scope=user:base,file:all:read,file:all:write"
        // Login is started only from a RootComponent or a SettingsRoute; any other root is
        // ignored. Both paths finish in startTokenExchange.
        when (root) {
            is RootComponent -> {
                (root as DefaultRootComponent).openAuthPage(requestUrl, object : FolderSettingsItems.SelectionListener {
                    override fun onSelected(authCode: String) {
                        startTokenExchange(root, authCode)
                    }
                }, type)
            }

            is SettingsRoute -> {
                (root.root as DefaultRootComponent).openAuthPage(requestUrl, object : FolderSettingsItems.SelectionListener {
                    override fun onSelected(authCode: String) {
                        startTokenExchange(root.root, authCode)
                    }
                }, type)
            }
        }
    }

    override suspend fun getRequestInfo(folder: Folder, url: String): Result<UploadRequest> {
        try {
            val urlObj = Url(url)
            // The song URL carries the file id as a query parameter; for example "...?file_id=42"
            // gives "42". A missing or empty value fails before any network call.
            val fileId = urlObj.parameters["file_id"]
            if (fileId.isNullOrEmpty()) {
                return Result.failure(java.lang.IllegalStateException("drive_id or file_id null"))
            }

            // The engine is looked up through the registry by the folder's type and downcast, so
            // the type must map to this provider.
            val engine = DriveFactoryRegistry.getFactory(folder.type).createDriveEngine(folder)!! as Pan123DriveEngine
            val urls = engine.getDownloadUrl(fileId).getOrThrow()
            val headers = DriveHeaders.getOAuth2Headers(folder).toMutableMap()
            // The same Platform header is sent with the user-info request, added on top of the
            // OAuth2 headers.
            headers["Platform"] = "open_platform"
            return Result.success(UploadRequest(urls, headers, "GET", null))

        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    override suspend fun getReadMetadataFlag(song: Song): Any? = DriveProvider.checkFolderStatus(song)

    override fun onResult(root: RootComponent, authCode: String) {
        startTokenExchange(root, authCode)
    }

    /**
     * Performs the same code-for-token exchange as startTokenExchange, but without a progress
     * session and without saving the result.
     */
    override suspend fun requestToken(
        root: RootComponent,
        authCode: String
    ): Result<Auth2Token> {
        val token = DriveAuth.requestAccessToken(
            NetworkClients.client,
            "https://open-api.123pan.com/api/v1/oauth2/access_token",
            authCode,
            "exampleapp://oauth-callback/123drive",
            "YOUR_CLIENT_ID",
            "YOUR_CLIENT_SECRET"
        )
        return token
    }

    companion object {
        // Exchanges the OAuth code for a token in the background and stores it for this drive type.
        fun startTokenExchange(root: RootComponent, authCode: String) {
            // Opens a progress session with the syncing title and message; its id is needed to
            // close it once the request returns.
            val authSession = (root as DefaultRootComponent).startAuthSession(StringResources.resolveString(Res.string.syncingTitle), StringResources.resolveString(Res.string.syncingMessage), object :
                RootListener {
                override fun onItemSelected(url: Int) {
                }
            }
            )
            // GlobalScope lets the exchange keep running after the caller's screen goes away.
            GlobalScope.launch(Dispatchers.Default) {
                try {
                    val token = DriveAuth.requestAccessToken(
                        NetworkClients.client,
                        "https://open-api.123pan.com/api/v1/oauth2/access_token",
                        authCode,
                        "exampleapp://oauth-callback/123drive",
                        "YOUR_CLIENT_ID",
                        "YOUR_CLIENT_SECRET"
                    )
                    root.closeAuthSession(authSession.id)
                    // A failed exchange passes a null token here, because getOrNull returns null.
                    AliDriveProvider.saveToken(root, 17, token.getOrNull())
                } catch (e: Exception) {
                    // Exceptions are logged and also shown to the user through the root messenger.
                    Napier.e("error:" + e.message, e)
                    RootMessenger.showInRoot("error:" + e.message)
                }
            }
        }
    }
}
