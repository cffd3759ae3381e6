/*
 * Connects Google Drive to the add-drive flow and to playback. onAddClick starts the root's Google
 * sign-in, and launchLogin trades the returned code for a token through DriveAuth and saves it via
 * AliDriveProvider.saveToken as type 5. createFolder builds a folder record named after the
 * account's e-mail. Engines come from the shared cache keyed by folder id, and getRequestInfo
 * sends a song's address unchanged with the folder's OAuth2 headers.
 */
package com.norvitix.puremusic.drive.googledrive

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveEngine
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
import io.ktor.client.request.header
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import io.ktor.http.isSuccess
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Google Drive (type 5) as the add-drive screens see it: the root opens Google's sign-in page
 * ([RootComponent.startGoogleAuth]), the code is traded for a token, the folder record of the
 * account is built and one [GoogleDriveSource] engine is handed out per folder.
 */
class GoogleDriveFactory(
    private val httpClient: HttpClient,
    private val repository: FolderRepository
) : DriveProvider, DriveListener {

    override val type: Int
        get() = 5

    override val isRestoreSyncTask: Boolean
        get() = false

    override val title: String
        get() = "Google Drive"

    override val isSupportQRLogin: Boolean
        get() = true

    override fun createDriveEngine(folder: Folder): DriveEngine {
        // getOrPut builds a GoogleDriveSource only for a folder id not yet cached; later calls
        // share it.
        return DriveProvider.cache.getOrPut(folder.id) {
            GoogleDriveSource(folder, httpClient, repository)
        } as DriveEngine
    }

    override fun onAddClick(any: Any) {
        // Unlike the other drives, no authorization address is passed here. From the root the code
        // goes to launchLogin; from settings it goes to the settings screen's selection handler.
        if (any is RootComponent) {
            (any as DefaultRootComponent).startGoogleAuth(FolderSettingsItems.SelectionListener { launchLogin(any, it) })
        } else if (any is SettingsRoute) {
            (any.root as DefaultRootComponent).startGoogleAuth(FolderSettingsItems.SelectionListener { any.settings.onSelected(it) })
        }
    }

    override suspend fun createFolder(
        any: Any,
        oldFolder: Folder?,
        params: HashMap<String, String>,
        isOnline: Boolean
    ): Result<Folder> {
        // Only a token from sign-in can become a folder; anything else fails at once.
        if (any !is Auth2Token) {
            return Result.failure(IllegalStateException("type error $any"))
        }
        // The account's e-mail names the folder; it stays empty when Google does not answer.
        var user = ""
        try {
            // fields=user limits the about answer to the user object, where the e-mail sits under
            // emailAddress.
            val response = httpClient.get("https://www.googleapis.com/drive/v3/about?fields=user") {
                header(HttpHeaders.Authorization, "${any.tokenType} ${any.accessToken}")
            }
            if (response.status.isSuccess()) {
                val json = Json.parseToJsonElement(response.bodyAsText()).jsonObject
                user = json["user"]?.jsonObject?.get("emailAddress")?.jsonPrimitive?.content ?: ""
            }
        } catch (e: Exception) {
            // A failed lookup is only logged at debug level; the folder is still built, with an
            // empty name.
            e.message?.let { Napier.d(it) }
        }
        // Both timestamps are now. The note name carries over from a replaced folder, and the
        // token and params are kept as JSON text.
        return Result.success(
            Folder(
                Clock.System.now().toEpochMilliseconds(),
                type,
                Clock.System.now().toEpochMilliseconds(),
                "Google Drive",
                user,
                oldFolder?.noteName ?: "",
                Json.encodeToString(any),
                Json.encodeToString(params),
                isOnline, false, false
            )
        )
    }

    override suspend fun getReadMetadataFlag(song: Song): Any? = DriveProvider.checkFolderStatus(song)

    override suspend fun getRequestInfo(folder: Folder, url: String): Result<UploadRequest> {
        return try {
            // The address is used as stored and fetched with GET and the folder's OAuth2 headers;
            // nothing here refreshes the token first.
            Result.success(UploadRequest(url, DriveHeaders.getOAuth2Headers(folder), "GET", null))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override fun onResult(drive: RootComponent, accessToken: String) {
        launchLogin(drive, accessToken)
    }

    companion object {
        const val CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID"
        const val CLIENT_SECRET = "YOUR_GOOGLE_CLIENT_SECRET"
        /**
         * Google's OAuth2 token endpoint, where launchLogin sends the code together with the
         * matching REDIRECT_URI.
         */
        const val TOKEN_URL = "https://oauth2.googleapis.com/token"
        // The address the root's Google sign-in page sends the code back to.
        const val REDIRECT_URI = "https://auth.example/google"

        /** Trades the sign-in [code] for a token in the background and hands it to the root. */
        fun launchLogin(root: RootComponent, code: String) {
            // The sync dialog appears before the exchange starts; its listener does nothing.
            val session = (root as DefaultRootComponent).showAuthSession(Res.string.syncing_title.resolve(), Res.string.syncing_message.resolve(), RootListener { })
            // GlobalScope on Dispatchers.Default ties the exchange to no screen.
            GlobalScope.launch(Dispatchers.Default) {
                try {
                    val response = DriveAuth.requestAccessToken(NetworkClients.client, TOKEN_URL, code, REDIRECT_URI, CLIENT_ID, CLIENT_SECRET)
                    root.closeAuthSession(session.sessionId)
                    // A failed Result reaches saveToken as null through getOrNull; 5 is this
                    // drive's type.
                    AliDriveProvider.saveToken(root, 5, response.getOrNull())
                } catch (e: Exception) {
                    // Exceptions are logged and shown in the root as "error:" plus the message.
                    Napier.e("error:${e.message}", e)
                    RootMessenger.showInRoot("error:${e.message}")
                }
            }
        }
    }
}
