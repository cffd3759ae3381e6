/*
 * Connects the Aliyun drive to the add-drive flow. onAddClick opens the sign-in page with a
 * callback, and the code that comes back reaches handleAuthCode through onResult. handleAuthCode
 * trades the code for a token off the main thread and passes it to saveToken, which hands it to
 * the root on the main dispatcher. The root then calls createFolder with that token: it asks the
 * drive for its default drive id and packs the token and params as JSON into a new Folder. Scan
 * engines are built lazily and kept in DriveProvider.cache, keyed by folder id.
 */
package com.norvitix.puremusic.drive.aliyun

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
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.syncing_message
import com.norvitix.puremusic.resources.strings.syncing_title
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * The Aliyun drive (type 6) as the add-drive screens see it: opens the open platform's sign-in
 * page, trades the code for a token, builds the folder record of the signed-in drive and hands
 * out one [AliyunDrive] engine per folder. Its companion is where every cloud provider hands a
 * new token to the root ([saveToken]).
 */
class AliDriveProvider(
    private val httpClient: HttpClient,
    private val repository: FolderRepository
) : DriveProvider, DriveListener {

    /**
     * handleAuthCode passes the number 6 literally to saveToken, so the two values must stay
     * equal.
     */
    override val type: Int
        get() = 6

    override val isRestoreSyncTask: Boolean
        get() = false

    override val title: String
        get() = "阿里云盘"

    override val isSupportQRLogin: Boolean
        get() = true

    /**
     * Only the first call for a folder id builds the engine; later calls return the same instance,
     * so any state the engine keeps, such as its token, lives on across calls. If the cached value
     * for this id is not a DriveEngine, the cast throws ClassCastException.
     */
    override fun createDriveEngine(folder: Folder): DriveEngine {
        // One engine per folder id, shared with the other providers' cache.
        return DriveProvider.cache.getOrPut(folder.id) {
            AliyunDrive(folder, httpClient, repository)
        } as DriveEngine
    }

    /**
     * A RootComponent is given SettingCallbackToDrive and a SettingsRoute is given
     * SettingCallbackToDriveToken; any other argument does nothing. Both branches cast the root to
     * DefaultRootComponent, which throws for any other implementation.
     */
    override fun onAddClick(any: Any) {
        if (any is RootComponent) {
            (any as DefaultRootComponent).openAuthPage(AUTH_URL, SettingCallbackToDrive(any), type)
        } else if (any is SettingsRoute) {
            (any.root as DefaultRootComponent).openAuthPage(AUTH_URL, SettingCallbackToDriveToken(any), type)
        }
    }

    override suspend fun createFolder(
        any: Any,
        oldFolder: Folder?,
        params: HashMap<String, String>,
        isOnline: Boolean
    ): Result<Folder> {
        // Only the Auth2Token from the sign-in flow is accepted; any other value is returned as a
        // failed Result, not thrown.
        if (any !is Auth2Token) {
            return Result.failure(IllegalStateException("type error $any"))
        }
        // An account without a default drive has nothing to scan; its id names the folder.
        val info = try {
            // The first argument is the folder id elsewhere; no folder exists yet, so 0 is passed.
            // Any network or parse exception becomes a failed Result.
            AliDriveClient(0, any, httpClient).getDriveInfo()
        } catch (e: Exception) {
            return Result.failure(e)
        }
        val driveId = info.default_drive_id
            ?: return Result.failure(IllegalStateException("defaultDriveId null"))
        // The current epoch-millisecond time fills two fields and is read twice, so the two can
        // differ slightly. The drive id fills the field where the Baidu provider puts its user
        // name. The old folder's noteName carries over on re-login, and the token and params are
        // serialized to JSON for the engine.
        return Result.success(
            Folder(
                Clock.System.now().toEpochMilliseconds(),
                type,
                Clock.System.now().toEpochMilliseconds(),
                "Aliyun",
                driveId,
                oldFolder?.noteName ?: "",
                Json.encodeToString(any),
                Json.encodeToString(params),
                isOnline, false, false
            )
        )
    }

    override suspend fun getReadMetadataFlag(song: Song): Any? = DriveProvider.checkFolderStatus(song)

    /**
     * The song url is used unchanged; only OAuth2 headers built from the folder are added, and a
     * failure while building them becomes a failed Result.
     */
    override suspend fun getRequestInfo(folder: Folder, url: String): Result<UploadRequest> {
        return try {
            Result.success(UploadRequest(url, DriveHeaders.getOAuth2Headers(folder), "GET", null))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The string received here is the sign-in code from the auth page, which handleAuthCode then
     * trades for a real token.
     */
    override fun onResult(drive: RootComponent, accessToken: String) {
        handleAuthCode(drive, accessToken)
    }

    companion object {
        /**
         * response_type=code makes the page return a code to REDIRECT_URI, which handleAuthCode
         * trades at TOKEN_URL. The scope asks for base user info plus read and write on all files.
         */
        const val AUTH_URL = "https://openapi.aliyundrive.com/oauth/authorize?client_id=${AliyunDrive.CLIENT_ID}" +
                "&redirect_uri=${AliyunDrive.REDIRECT_URI}&scope=user:base,file:all:read,file:all:write&response_type=code"

        /** Trades the sign-in [code] for a token in the background and hands it to the root. */
        fun handleAuthCode(root: RootComponent, code: String) {
            // The session dialog is shown on the calling thread before the coroutine starts; its
            // sessionId is what closes it later.
            val session = (root as DefaultRootComponent).showAuthSession(
                StringResources.resolveString(Res.string.syncing_title),
                StringResources.resolveString(Res.string.syncing_message),
                RootListener { }
            )
            // Launched in GlobalScope with no job kept, so the exchange keeps running after the
            // calling screen goes away.
            GlobalScope.launch(Dispatchers.Default) {
                try {
                    val token = DriveAuth.requestAccessTokenJson(
                        NetworkClients.client, AliyunDrive.TOKEN_URL, code, AliyunDrive.REDIRECT_URI,
                        AliyunDrive.CLIENT_ID, AliyunDrive.CLIENT_SECRET
                    )
                    root.closeAuthSession(session.sessionId)
                    // A failed exchange that returns a failed Result, rather than throwing, still
                    // closes the session first. getOrNull turns that failure into null, which
                    // saveToken reports as a login error.
                    saveToken(root, 6, token.getOrNull())
                } catch (e: Exception) {
                    Napier.e("error:${e.message}", e)
                    RootMessenger.showInRoot("error:${e.message}")
                }
            }
        }

        /**
         * Hands a drive's new [token] to the root, which opens the folder choice of drive [type];
         * a failed sign-in (no token) is told to the user.
         */
        fun saveToken(root: RootComponent, type: Int, token: Auth2Token?) {
            if (token == null) {
                RootMessenger.showInRoot("login error")
                return
            }
            // ShowDriveAuthAction is the coroutine body itself; it runs on the main dispatcher and
            // calls showDriveAuth with this type and token.
            GlobalScope.launch(Dispatchers.Main, block = ShowDriveAuthAction(root, type, token))
        }
    }
}
