/*
 * Connects Baidu pan to the add-drive flow and resolves playback addresses. onAddClick opens the
 * sign-in page, and a code from the root path goes to launchLogin. launchLogin trades the code for
 * a token in the background and reuses AliDriveProvider.saveToken with type 7. createFolder then
 * builds the folder record from that token and the account name fetched from Baidu. getRequestInfo
 * turns a stored filemetas address into a real download link, using the cached engine's refreshed
 * token.
 */
package com.norvitix.puremusic.drive.baidu

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveEngine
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
import com.norvitix.puremusic.media.util.DriveUrlFetcher
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.syncing_message
import com.norvitix.puremusic.resources.strings.syncing_title
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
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
 * The Baidu pan drive (type 7) as the add-drive screens see it: opens Baidu's sign-in page,
 * trades the code for a token, builds the folder record of the account and hands out one
 * [BaiduDriveEngine] per folder; a song's `filemetas` address is resolved to its download link.
 */
class BaiduDriveProvider(
    private val httpClient: HttpClient,
    private val repository: FolderRepository
) : DriveProvider, DriveListener {

    /**
     * launchLogin passes the number 7 literally to saveToken, so the two values must stay equal.
     */
    override val type: Int
        get() = 7

    override val isRestoreSyncTask: Boolean
        get() = false

    override val title: String
        get() = "百度网盘"

    override val isSupportQRLogin: Boolean
        get() = true

    override fun createDriveEngine(folder: Folder): DriveEngine {
        // The engine is shared per folder id, which lets getRequestInfo reuse the same engine and
        // its token across calls.
        return DriveProvider.cache.getOrPut(folder.id) {
            BaiduDriveEngine(folder, httpClient, repository)
        } as DriveEngine
    }

    override fun onAddClick(any: Any) {
        // From the root, the selected value starts launchLogin; from settings, it goes to the
        // settings' onSelected; any other argument does nothing. Both branches cast the root to
        // DefaultRootComponent.
        if (any is RootComponent) {
            (any as DefaultRootComponent).openAuthPage(AUTH_URL, FolderSettingsItems.SelectionListener { launchLogin(any, it) }, type)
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
        // Only an Auth2Token is accepted; anything else is returned as a failed Result.
        if (any !is Auth2Token) {
            return Result.failure(IllegalStateException("type error $any"))
        }
        // The account's name names the folder; it stays empty when Baidu does not answer.
        var user = ""
        // The user-info call is best effort: a non-success status leaves the name empty, and any
        // exception is only logged at debug level, so folder creation never fails here.
        try {
            val response = httpClient.get("https://pan.baidu.com/rest/2.0/xpan/nas?method=uinfo") {
                // The token is sent as a query parameter, not as a header.
                parameter("access_token", any.accessToken)
            }
            if (response.status.isSuccess()) {
                val json = Json.parseToJsonElement(response.bodyAsText()).jsonObject
                // A missing baidu_name field also yields an empty string.
                user = json["baidu_name"]?.jsonPrimitive?.content ?: ""
            }
        } catch (e: Exception) {
            e.message?.let { Napier.d(it) }
        }
        // Same record shape as the Aliyun folder, with the Baidu account name where Aliyun puts
        // its drive id; the note name carries over from oldFolder.
        return Result.success(
            Folder(
                Clock.System.now().toEpochMilliseconds(),
                type,
                Clock.System.now().toEpochMilliseconds(),
                "Baidu",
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
     * A song's address is its `filemetas` call; the download link it gives is fetched with the
     * folder's token, as Baidu wants it, under Baidu's own client name.
     */
    override suspend fun getRequestInfo(folder: Folder, url: String): Result<UploadRequest> {
        return try {
            // The fsids value is a bracketed list, and trimming the brackets leaves the id text,
            // so "[123]" becomes "123". A url without fsids gives a failed Result.
            val fsId = Url(url).parameters["fsids"]?.trim('[', ']')
                ?: return Result.failure(IllegalStateException("fsids null"))
            // Goes through the cache, so this is the same engine and token the scan uses. A cached
            // engine of another type throws, and the catch below turns that into a failure.
            val engine = createDriveEngine(folder) as BaiduDriveEngine
            // Refreshing first means the link is requested with a live token.
            engine.refreshTokenIfExpired()
            // A null link from the fetcher becomes a failed Result rather than an exception.
            val link = DriveUrlFetcher.getBaiduDownloadUrl(httpClient, folder.id, engine.token.accessToken, fsId, folder)
                ?: return Result.failure(IllegalStateException("baidu download link null"))
            // Only the User-Agent header is sent, with no body.
            Result.success(UploadRequest(link, hashMapOf(HttpHeaders.UserAgent to "pan.baidu.com"), "GET", null))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override fun onResult(drive: RootComponent, accessToken: String) {
        // The incoming string is the sign-in code, handed to launchLogin to be traded for a token.
        launchLogin(drive, accessToken)
    }

    companion object {
        /** Placeholders for the app's Baidu open-platform registration. */
        const val CLIENT_ID = "YOUR_BAIDU_APP_KEY"
        const val CLIENT_SECRET = "YOUR_BAIDU_SECRET_KEY"
        const val TOKEN_URL = "https://openapi.baidu.com/oauth/2.0/token"
        const val REDIRECT_URI = "https://auth-redirect.example/baidu"
        /**
         * response_type=code makes the page return a code to REDIRECT_URI, which launchLogin
         * trades at TOKEN_URL with the same redirect URI.
         */
        const val AUTH_URL = "https://openapi.baidu.com/oauth/2.0/authorize?response_type=code&client_id=$CLIENT_ID" +
                "&redirect_uri=$REDIRECT_URI&scope=basic,netdisk"

        /** Trades the sign-in [code] for a token in the background and hands it to the root. */
        fun launchLogin(root: RootComponent, code: String) {
            // The session dialog opens before the background work starts, so its sessionId can
            // close it once the exchange returns.
            val session = (root as DefaultRootComponent).showAuthSession(Res.string.syncing_title.resolve(), Res.string.syncing_message.resolve(), RootListener { })
            GlobalScope.launch(Dispatchers.Default) {
                try {
                    // Uses requestAccessToken, where the Aliyun flow uses requestAccessTokenJson;
                    // both get the code, the redirect URI and the client credentials.
                    val response = DriveAuth.requestAccessToken(NetworkClients.client, TOKEN_URL, code, REDIRECT_URI, CLIENT_ID, CLIENT_SECRET)
                    root.closeAuthSession(session.sessionId)
                    // getOrNull turns a failed Result into null, which saveToken reports as a
                    // login error; a success opens drive type 7 in the root.
                    AliDriveProvider.saveToken(root, 7, response.getOrNull())
                } catch (e: Exception) {
                    Napier.e("error:${e.message}", e)
                    RootMessenger.showInRoot("error:${e.message}")
                }
            }
        }
    }
}
