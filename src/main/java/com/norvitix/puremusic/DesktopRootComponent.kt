/*
 * Supplies the desktop-specific behaviour that the shared DefaultRootComponent delegates to. It
 * opens pages through java.awt.Desktop, runs the authorization-code login flow, downloads tracks
 * into the user's Downloads folder, builds the VIP and folder child components, and limits how
 * often server data loads using timestamps kept in SettingsCache. Login state is shared through
 * authCallback: openAuthPage stores it, and then either the typed code from the input dialog or a
 * later handleDeepLink call delivers the code. The companion holds a lateinit instance, a settings
 * store named "desktop_config", and the app icon.
 */
package com.norvitix.puremusic

import com.arkivanov.decompose.ComponentContext
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.authCodeInputHint as auth_code_input_hint
import com.norvitix.puremusic.resources.strings.authDesktopNotSupport as auth_desktop_not_support
import com.norvitix.puremusic.resources.strings.cancel
import com.norvitix.puremusic.resources.strings.downloadSuccess as download_success
import com.norvitix.puremusic.resources.strings.appIcon as logo
import com.norvitix.puremusic.resources.strings.showApp as show_app
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.codec.PlayUrlBuilder
import com.norvitix.puremusic.drive.codec.getExtension
import com.norvitix.puremusic.media.compose.feature.guide.DefaultDriveComponent
import com.norvitix.puremusic.media.compose.feature.guide.DriveComponent
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootListener
import com.norvitix.puremusic.media.compose.feature.setting.FolderSettingsItems
import com.norvitix.puremusic.media.compose.feature.setting.folder.DefaultSettingsCacheComponent
import com.norvitix.puremusic.media.compose.feature.setting.folder.SettingsCacheComponent
import com.norvitix.puremusic.media.compose.feature.vip.VipComponent
import com.norvitix.puremusic.media.compose.feature.vip.VipService
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.compose.feature.vip.server.VipPayComponent
import com.norvitix.puremusic.media.compose.drivescan.HostOs
import com.norvitix.puremusic.media.compose.drivescan.OsType
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.settings.SettingsCache
import com.norvitix.puremusic.media.settings.SettingsFactory
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.PlatformUtils
import com.norvitix.puremusic.media.util.getVersionCode
import com.norvitix.puremusic.media.util.getVersionName
import com.norvitix.puremusic.media.util.showInRoot
import com.norvitix.puremusic.media.util.showMessage
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.DriveFlags
import com.norvitix.puremusic.util.FileDownloadSink
import com.norvitix.puremusic.util.FileDownloader
import com.russhwolf.settings.ObservableSettings
import io.github.aakira.napier.Napier
import io.ktor.http.encodeURLQueryComponent
import java.awt.Desktop
import java.io.File
import java.net.URI
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.DrawableResource

/**
 * Forwards its arguments to DefaultRootComponent in a different order: context and storeFactory
 * come before vipService.
 */
open class DesktopRootComponent(
    au: ComponentContextHost,
    vipService: VipManager,
    context: ComponentContext,
    storeFactory: String,
) : DefaultRootComponent(au, context, storeFactory, vipService) {

    companion object {
        /**
         * Reading this before it has been assigned throws UninitializedPropertyAccessException.
         */
        lateinit var instance: DesktopRootComponent

        /**
         * Created once when the companion initialises, so every instance shares the same store.
         */
        private val settings: ObservableSettings = SettingsFactory.getSettings("desktop_config")

        fun getSettings(): ObservableSettings = settings

        private val icon: DrawableResource = Res.drawable.logo
        fun getIcon() = icon
    }

    /**
     * Holds the pending login listener for flows other than cloudType 17. handleDeepLink calls it
     * once and then nulls it; clearAuthCallback drops it.
     */
    private var authCallback: FolderSettingsItems.SelectionListener? = null

    init {
        // Registers this component for the "please_install_vlc" event so that onEvent below
        // receives it.
        EventBus.listenerBundle("please_install_vlc", this)
    }

    override fun onEvent(event: String, any: Any?) {
        // The base class handles the event first, so events other than the one matched below still
        // reach it.
        super.onEvent(event, any)
        when(event) {
            "please_install_vlc" -> {
                // The first listener only dismisses the dialog. The second opens the VLC website
                // and then dismisses it, passing the value it received to dismissDialog.
                showAlert(
                    "Error",
                    resolveString(Res.string.show_app),
                    "Download",
                    resolveString(Res.string.cancel),
                    object : RootListener {
                        override fun onItemSelected(value: Int) {
                            dismissDialog(value)
                        }

                    },
                    object : RootListener {
                        override fun onItemSelected(value: Int) {
                            Desktop.getDesktop().browse(URI("https://www.videolan.org/"))
                            dismissDialog(value)
                        }
                    }
                )
            }
        }
    }

    override fun openBrowser(url: String) {
        Desktop.getDesktop().browse(URI(url))
    }

    override fun showNotSupported(track: Song) {
        // Shows the same fixed text for every track and does not read the track.
        showInRoot("not support")
    }

    override fun clearAuthCallback() {
        authCallback = null
    }

    override fun openAuthPage(url: String, callback: FolderSettingsItems.SelectionListener, cloudType: Int) {
        // For cloudType 17, only macOS opens the browser. Other systems get a message instead. In
        // both cases the callback is not stored, so no dialog or deep link delivers a code for
        // this type.
        if (cloudType == 17) {
            if (HostOs.getOs() == OsType.MacOS) {
                Desktop.getDesktop().browse(URI(url))
            } else {
                showMessage(resolveString(Res.string.auth_desktop_not_support))
            }
        } else {
            when (HostOs.getOs()) {
                OsType.MacOS -> {
                    Desktop.getDesktop().browse(URI(url))
                    // On macOS the code dialog appears only while BuildFlags is disabled.
                    // Otherwise the code is expected to come back through handleDeepLink via
                    // authCallback.
                    if (!BuildFlags.isEnabled()) {
                        showInputDialog("Auth code", resolveString(Res.string.auth_code_input_hint), object : com.norvitix.puremusic.media.compose.drive.InputSubmitListener {
                            override fun onSubmit(s: DefaultRootComponent.AuthSession, code: String) {
                                // An empty code is ignored, and the dialog stays open until a
                                // non-empty one is submitted.
                                if (code.isNotEmpty()) {
                                    callback.onSelected(code)
                                    dismissDialog(s.id)
                                }
                            }
                        })
                    }
                }

                else -> {
                    // On systems other than macOS, the dialog is shown before the browser opens.
                    showInputDialog("Auth code", resolveString(Res.string.auth_code_input_hint), object : com.norvitix.puremusic.media.compose.drive.InputSubmitListener {
                        override fun onSubmit(s: DefaultRootComponent.AuthSession, code: String) {
                            if (code.isNotEmpty()) {
                                callback.onSelected(code)
                                dismissDialog(s.id)
                            }
                        }
                    })
                    Desktop.getDesktop().browse(URI(url))
                }
            }
            // Stored for both OS branches, so a redirect can deliver the code through
            // handleDeepLink even while a dialog is open.
            this.authCallback = callback
            Napier.d( "open auth $url")
        }
    }

    override fun launchBackgroundTask() {
        GlobalScope.launch(Dispatchers.Default) {
            RootSetupCoroutine().invoke(this)
        }
    }

    override fun startGoogleAuth(callback: FolderSettingsItems.SelectionListener) {
        // The redirect_uri and scope values are query-encoded because they contain ':' and '/'.
        // The scope also contains spaces. The time parameter adds the current epoch milliseconds
        // to the URL.
        val authUrl = "https://accounts.google.com/o/oauth2/v2/auth?access_type=offline" +
                "&client_id=YOUR_GOOGLE_CLIENT_ID" +
                "&response_type=code" +
                "&redirect_uri=" + "https://auth.example/google".encodeURLQueryComponent() +
                "&scope=" + "https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/drive.readonly".encodeURLQueryComponent() +
                "&time=" + Clock.System.now().toEpochMilliseconds()
        // Passing 5 sends this through the non-17 branch of openAuthPage, so the callback is
        // stored and a code dialog may appear.
        openAuthPage(authUrl, callback, 5)
    }

    override fun downloadTrack(trackDetail: SongDetail) {
        // runBlocking holds the calling thread until the play URL lookup finishes.
        val result = runBlocking {
            PlayManager.getSongUrlInfo(
                trackDetail.song,
                MetadataReaderHolder.getReader()
            )
        }
        // A failed lookup ends the method without showing anything to the user.
        if (!result.isFailure) {
            val url = result.getOrThrow().first
            // Builds the name as artist-title-bitrate.extension. For example, artistNames "A",
            // title "B", bitrate 320 and an extension of "flac" give "A-B-320.flac".
            val fileName =
                trackDetail.artistNames + "-" + trackDetail.song.title + "-" + PlayUrlBuilder.buildPlayUrl(trackDetail.song).bitrate + "." + getExtension(
                    trackDetail.song.path
                )
            // Any OsType other than Windows, Linux or macOS throws before anything is written.
            val downloadDir = when (HostOs.getOs()) {
                OsType.Windows, OsType.Linux, OsType.MacOS -> File(System.getProperty("user.home"), "Downloads")

                else -> {
                    throw IllegalStateException("Unsupported operating system")
                }
            }
            // The result of mkdirs is not checked. If creation fails, the download sink is still
            // created.
            if (!downloadDir.exists()) {
                downloadDir.mkdirs()
            }
            val parentPath = downloadDir.absolutePath
            val savePath = File(parentPath, fileName)
            // Canonical paths resolve ".." segments and symbolic links. A title such as "../x"
            // therefore yields a target outside Downloads, and the check below rejects it.
            val downloadRoot = downloadDir.canonicalFile.toPath()
            val targetPath = savePath.canonicalFile.toPath()
            // The target is also rejected when it resolves to the Downloads folder itself rather
            // than to a file inside it.
            if (targetPath == downloadRoot || !targetPath.startsWith(downloadRoot)) {
                showInRoot("fail:" + fileName)
                return
            }
            val fileDownloadSink = FileDownloadSink(savePath)
            FileDownloader.downloadFile(
                url,
                fileDownloadSink,
                trackDetail.song.size,
                object : FileDownloader.DownloadListener {
                    override fun onSuccess() {
                        // Progress returns to 0 on both success and error, which clears any
                        // progress display bound to this value.
                        getDownloadProgress().value = 0
                        showInRoot(
                            resolveString(Res.string.download_success) + ":" + savePath.absolutePath
                        )
                    }

                    override fun onError(e: Exception) {
                        showInRoot("fail:" + e.message)
                        getDownloadProgress().value = 0
                    }

                    override fun onProgress(progress: Int) {
                        getDownloadProgress().value = progress
                    }
                }, GlobalScope
            )
        }
    }

    override fun createVipComponent(
        au: ComponentContextHost,
        vipType: String,
        component: DefaultRootComponent,
        vipService: VipService,
        context: ComponentContext
    ): VipComponent {
        // The au and component arguments are not used; this component is passed as the parent
        // instead.
        return DesktopVipComponent(
            vipService,
            vipType,
            this,
            context
        )
    }

    override fun createServerComponent(
        au: ComponentContextHost,
        vipType: String,
        component: DefaultRootComponent,
        vipService: VipService,
        context: ComponentContext
    ): VipPayComponent {
        // The cast throws ClassCastException when the given service is not a VipManager.
        val serverConfig = vipService as VipManager
        return DesktopVipPayComponent(
            serverConfig,
            serverConfig.platformType,
            vipType,
            this,
            context
        )
    }
    override fun requireServerConfig(vipService: VipService) : VipManager {
        // Ignores its argument and returns getVipService() cast to VipManager. A null service
        // throws NullPointerException.
        return getVipService()!!  as VipManager
    }

    override fun onStart() {
        super.onStart()
        // The privacy flag defaults to true. The first start flips it to false and records the
        // first init time, so this block runs once per settings store.
        if (shouldShowPrivacy()) {
            SettingsCache.getSettings().putBoolean("show_privacy_v2", false)
            markFirstInitTime()
        }
    }

    override fun loadServerData() {
        // Nothing loads while the privacy flag is still true.
        if (shouldShowPrivacy()) return
        val lyricsService = DesktopDataLoader(
            getVersionCode(),
            PlatformUtils.getPlatformName(),
            getVersionName(),
            getVipService()!!.isVip(),
            false,
            this
        )
        val lastLoadDataTime = SettingsCache.getSettings().getLong("load_data_server_time", 0)
        // Loads at most once per 30 minutes (1,800,000 ms). For example, with the last load at T,
        // a call at T+20 min skips and one at T+31 min loads. When BuildFlags is disabled, it
        // loads on every call.
        if (Clock.System.now().toEpochMilliseconds() - lastLoadDataTime > 30 * 60 * 1000 || !BuildFlags.isEnabled()) {
            // The timestamp is written before load() runs, so the interval starts even if the load
            // later fails.
            SettingsCache.getSettings().putLong("load_data_server_time", Clock.System.now().toEpochMilliseconds())
            lyricsService.load()
        }
    }

    private fun shouldShowPrivacy() : Boolean {
        return SettingsCache.getSettings().getBoolean("show_privacy_v2", true)
    }

    override fun markFirstInitTime() {
        SettingsCache.getSettings().putLong("first_init_time", Clock.System.now().toEpochMilliseconds())
    }

    override fun createAddMusicGuide(
        guide: Configuration.AddMusicGuide,
        context: ComponentContext
    ): DriveComponent {
        return DefaultDriveComponent(
            this,
            context,
            this
        )
    }

    override fun canProceed() : Boolean {
        // While BuildFlags is disabled, every request may proceed. Otherwise it needs DriveFlags
        // enabled or a VIP service reporting isVip.
        if (!BuildFlags.isEnabled()) {
            return true
        }
        return DriveFlags.isEnabled() || getVipService()!!.isVip()
    }

    override fun createFoldComponent(
        au: ComponentContextHost,
        config: Configuration.FoldFile,
        context: ComponentContext
    ): SettingsCacheComponent {
        // The folder component receives the ancestor ids and titles carried by the FoldFile
        // configuration.
        return DefaultSettingsCacheComponent(
            this,
            config.parentIds,
            config.parentTitles,
            context
        )
    }

    // Hands the auth code from a login redirect to the pending callback.
    fun handleDeepLink(uri: URI?) {
        uri?.let {
            val scheme = it.scheme
            if (scheme == "puremusic" && it.host == "login") {
                val code = parseQuery(it)["code"]
                if (!code.isNullOrEmpty()) {
                    authCallback?.onSelected(code)
                    authCallback = null
                }
            } else if (scheme == "www" && it.host == "redirect.example") {
                if (it.path.contains("drives/one")) {
                    val code = parseQuery(it)["code"]
                    if (!code.isNullOrEmpty()) {
                        authCallback?.onSelected(code)
                        authCallback = null
                    }
                }
            }
        }
    }

    /**
     * Splits the decoded query on '&' and then on '='. Pairs without exactly two parts are
     * dropped, and a repeated key keeps its last value. For example, "code=xy&state=1&flag&a=b=c"
     * gives {code=xy, state=1}. A URI with no query gives an empty map.
     */
    private fun parseQuery(uri: URI) : Map<String, String> {
        val query = uri.query ?: return emptyMap()
        val queryParameters = query.split("&")
        val parameters = HashMap<String, String>()
        for (parameter in queryParameters) {
            val param = parameter.split("=")
            if (param.size == 2) {
                parameters[param[0]] = param[1]
            }
        }
        return parameters
    }
}
