package com.norvitix.puremusic.media.compose.feature.root

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.slot.ChildSlot
import com.arkivanov.decompose.router.slot.SlotNavigation
import com.arkivanov.decompose.router.slot.activate
import com.arkivanov.decompose.router.slot.childSlot
import com.arkivanov.decompose.router.slot.navigate
import com.arkivanov.decompose.router.stack.StackNavigation
import com.arkivanov.decompose.router.stack.push
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.destroy
import com.arkivanov.essenty.lifecycle.subscribe
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.drive.InputSubmitListener
import com.norvitix.puremusic.media.compose.feature.setting.FolderSettingsItems
import com.norvitix.puremusic.media.compose.feature.vip.VipComponent
import com.norvitix.puremusic.media.compose.feature.vip.VipService
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.model.SongDetail
import kotlin.system.exitProcess
import kotlinx.serialization.Serializable

/**
 * The root of the component tree: navigation, dialogs, toasts, file pickers and downloads. The
 * desktop program's [com.norvitix.puremusic.DesktopRootComponent] supplies the platform parts.
 */
abstract class DefaultRootComponent(
    private val au: ComponentContextHost,
    context: ComponentContext,
    private val storeFactory: String,
    private val vipService: VipService?,
) : RootComponentBase(context), RootComponent, EventListener {

    /** The handle of a dialog the root shows; its [id] closes that dialog. */
    class AuthSession(val id: Int) {
        val sessionId: Int get() = id
    }

    /** A live picker subscription: [dispose] (or [cancel]) stops its deliveries. */
    class Subscription(private val onCancel: () -> Unit) {
        fun dispose() = onCancel()
        fun cancel() = onCancel()
    }

    /** The screens the root navigates to; [dispatch] puts one on top of the stack. */
    @Serializable
    sealed class Configuration {
        /** The guide for adding music: [path] to start from, and whether it ends in a new playlist. */
        @Serializable
        data class AddMusicGuide(val path: String, val createPlaylist: Boolean) : Configuration()

        /** A cached folder inside its parents: their ids and titles, outermost first. */
        @Serializable
        data class FoldFile(val parentIds: List<Long>, val parentTitles: List<String>) : Configuration()

        @Serializable
        data object LoginAccount : Configuration()
    }

    /** The configuration of the bottom sheet that lists [items] and reports the picked index. */
    class SheetBottomItemConfig(val items: List<*>, val listener: com.norvitix.puremusic.media.compose.drive.OnIndexChangedListener)

    /** What the dialog slot shows; [id] is the id of the [AuthSession] handed to the caller. */
    sealed class DialogConfig(val id: Int) {
        /**
         * A message with up to three buttons. A button whose text is null shows the default label;
         * one whose listener is null closes the dialog. Listeners receive the dialog id.
         */
        class Alert(
            id: Int,
            val title: String?,
            val message: String,
            val positiveText: String?,
            val negativeText: String?,
            val onPositive: RootListener?,
            val onNegative: RootListener?,
            val neutralText: String? = null,
            val onNeutral: RootListener? = null,
        ) : DialogConfig(id)

        /** A text field with a confirm button; [text] is the hint or the text it starts with. */
        class Input(id: Int, val title: String, val text: String?, val listener: InputSubmitListener) : DialogConfig(id)

        /** A busy dialog (title, message) that stays until its caller closes it by id. */
        class Progress(id: Int, val title: String, val message: String, val listener: RootListener?) : DialogConfig(id)
    }

    /** The shown dialog: the screen calls these when a button is pressed or text submitted. */
    inner class DialogChild(val config: DialogConfig) {
        val session = AuthSession(config.id)

        fun onPositive() = click((config as? DialogConfig.Alert)?.onPositive)

        fun onNegative() = click((config as? DialogConfig.Alert)?.onNegative)

        fun onNeutral() = click((config as? DialogConfig.Alert)?.onNeutral)

        fun submit(text: String) {
            (config as? DialogConfig.Input)?.listener?.onSubmit(session, text)
        }

        /** Back/outside press: closes the dialog. */
        fun cancel() = dismissDialog(config.id)

        private fun click(listener: RootListener?) {
            if (listener == null) dismissDialog(config.id) else listener.onItemSelected(config.id)
        }
    }

    /** A request to the file picker; the picked file goes to the subscription [id]. */
    class FilePickerRequest(
        val id: Int,
        val driveId: Long,
        val file: com.norvitix.puremusic.drive.model.SimpleDriveFile?,
        val type: Int,
        val extra: Any?,
        val isDataLoaded: Boolean,
    )

    private var nextId = 1

    private val dialogNavigation = SlotNavigation<DialogConfig>()

    private val navigation = StackNavigation<Configuration>()

    /** Opens [configuration] on top of the screens shown. */
    fun dispatch(configuration: Configuration) {
        navigation.push(configuration)
    }

    /** The dialog on top of the root (one at a time: a new dialog replaces the shown one). */
    val dialogSlot: Value<ChildSlot<DialogConfig, DialogChild>> = childSlot(
        source = dialogNavigation,
        serializer = null,
        key = "DialogSlot",
        handleBackButton = true,
    ) { config, _ -> DialogChild(config) }

    /** The list sheet shown over the root; the screen reports the pick to [config]'s listener. */
    class SheetChild(val config: SheetBottomItemConfig)

    private val sheetNavigation = SlotNavigation<SheetBottomItemConfig>()

    val sheetSlot: Value<ChildSlot<SheetBottomItemConfig, SheetChild>> = childSlot(
        source = sheetNavigation,
        serializer = null,
        key = "SheetSlot",
        handleBackButton = true,
    ) { config, _ -> SheetChild(config) }

    private val _toasts = MutableValue<List<ToastItem>>(emptyList())

    /** The toasts on screen; the toaster removes each through [dismissToast]. */
    val toasts: Value<List<ToastItem>> get() = _toasts

    private val downloadProgress = MutableValue(0)

    private val filePickerListeners = LinkedHashMap<Int, DriveFileListener>()

    private val _filePickers = MutableValue<List<FilePickerRequest>>(emptyList())

    /** The open file-picker requests, one per live picker subscription. */
    val filePickers: Value<List<FilePickerRequest>> get() = _filePickers

    init {
        EventBus.addListener(RootMessenger.EVENT_SHOW_MESSAGE, this)
        // The app is in front while the root is resumed: the VIP, player and lyric parts listen
        // for "EVENT_APP_LIFECYCLE" (true on resume, false on pause).
        lifecycle.subscribe(
            onStart = { onStart() },
            onResume = {
                EventBus.post("EVENT_APP_LIFECYCLE", true)
                loadServerData()
            },
            onPause = { EventBus.post("EVENT_APP_LIFECYCLE", false) },
        )
    }

    /** First step of each start (the desktop records the first start here). */
    open fun onStart() {
    }

    /** Loads what the app server offers (update offer, remote data); runs on each resume. */
    open fun loadServerData() {
    }

    /** Records the time of the first start, from which the free trial counts. */
    abstract fun markFirstInitTime()

    /** Whether drive features may be used now (trial or VIP). */
    abstract fun canProceed(): Boolean

    abstract fun openBrowser(url: String)

    abstract fun showNotSupported(track: Song)

    /** Opens a drive's sign-in page; the auth code comes back to [callback]. */
    abstract fun openAuthPage(url: String, callback: FolderSettingsItems.SelectionListener, cloudType: Int)

    abstract fun clearAuthCallback()

    abstract fun startGoogleAuth(callback: FolderSettingsItems.SelectionListener)

    abstract fun launchBackgroundTask()

    /** Saves the song to the platform's download folder, reporting through [getDownloadProgress]. */
    abstract fun downloadTrack(trackDetail: SongDetail)

    /** The VIP manager behind [vipService] (the pay and activation screens need its server calls). */
    abstract fun requireServerConfig(vipService: VipService): VipManager

    /** The component of the VIP screen for [vipType]. */
    abstract fun createVipComponent(
        au: ComponentContextHost,
        vipType: String,
        component: DefaultRootComponent,
        vipService: VipService,
        context: ComponentContext
    ): VipComponent

    fun getVipService(): VipService? = vipService

    fun getDownloadProgress(): MutableValue<Int> = downloadProgress

    fun getHttpClient(): io.ktor.client.HttpClient = com.norvitix.puremusic.media.util.NetworkClients.client

    private fun showDialog(config: DialogConfig): AuthSession {
        dialogNavigation.activate(config)
        return AuthSession(config.id)
    }

    fun showAlert(
        title: String?,
        message: String,
        positiveText: String?,
        negativeText: String?,
        onPositive: RootListener?,
        onNegative: RootListener?,
    ): AuthSession = showDialog(DialogConfig.Alert(nextId++, title, message, positiveText, negativeText, onPositive, onNegative))

    override fun showInputDialog(title: String, default: String?, submitAction: InputSubmitListener): AuthSession =
        showDialog(DialogConfig.Input(nextId++, title, default, submitAction))

    /** Closes the dialog [id]; a dialog that has been replaced meanwhile stays as it is. */
    override fun dismissDialog(id: Int) {
        dialogNavigation.navigate { if (it?.id == id) null else it }
    }

    override fun openSheetDialog(
        title: String?,
        message: String,
        confirmText: String?,
        cancelText: String?,
        onConfirm: RootListener?,
        onCancel: RootListener?,
        neutralText: String?,
        onNeutral: RootListener?
    ): AuthSession = showDialog(
        DialogConfig.Alert(nextId++, title, message, confirmText, cancelText, onConfirm, onCancel, neutralText, onNeutral)
    )

    override fun openPlaylistDialog(title: String?, message: String, listener: RootListener): AuthSession =
        showDialog(DialogConfig.Alert(nextId++, title, message, null, null, listener, null))

    override fun openAlbumDialog(title: String, text: String?, inputSubmitListener: InputSubmitListener): AuthSession =
        showInputDialog(title, text, inputSubmitListener)

    override fun closeDialog() {
        dialogNavigation.navigate { null }
    }

    /** A busy dialog the drive providers show while a login finishes; [closeAuthSession] ends it. */
    override fun showAuthSession(title: String, message: String, listener: RootListener?): AuthSession =
        showDialog(DialogConfig.Progress(nextId++, title, message, listener))

    override fun startAuthSession(title: String, message: String, listener: RootListener?): AuthSession =
        showAuthSession(title, message, listener)

    override fun closeAuthSession(id: Int) = dismissDialog(id)

    /** The browser-plus-code sign-in of [openAuthPage]. */
    override fun showWebLogin(url: String, listener: FolderSettingsItems.SelectionListener, cloudType: Int) =
        openAuthPage(url, listener, cloudType)

    override fun showUpdateDialog(
        title: String,
        message: String,
        positiveText: String?,
        negativeText: String?,
        onPositive: RootListener?,
        onNegative: RootListener?,
        neutralText: String?,
        onNeutral: RootListener?
    ): AuthSession = openSheetDialog(title, message, positiveText, negativeText, onPositive, onNegative, neutralText, onNeutral)

    /** The changelog as a message; its button closes it. */
    override fun showChangelogDialog(text: String): AuthSession =
        showAlert(null, text, null, null, null, null)

    /** An update-dialog button was handled: [which] is the dialog's id, and that dialog closes. */
    override fun handleDialogAction(which: Int) = dismissDialog(which)

    override fun showSheetBottomItemDialog(items: List<*>, listener: com.norvitix.puremusic.media.compose.drive.OnIndexChangedListener): SheetBottomItemDialogHolder {
        sheetNavigation.activate(SheetBottomItemConfig(items, listener))
        return SheetBottomItemDialogHolder(sheetNavigation)
    }

    /** Closes the sheet of [config]; a sheet opened after it stays. */
    fun closeSheet(config: SheetBottomItemConfig) {
        sheetNavigation.navigate { if (it === config) null else it }
    }

    override fun showToast(message: String) {
        _toasts.value = _toasts.value + ToastItem(message, nextId++)
    }

    override fun showMessage(message: String) = showToast(message)

    /**
     * Quits as a desktop app does: the root's lifecycle ends (its children and slots let go of what
     * they hold), it stops listening on [EventBus], and the JVM exits.
     */
    override fun exitApp() {
        (lifecycle as? LifecycleRegistry)?.destroy()
        EventBus.removeListener(RootMessenger.EVENT_SHOW_MESSAGE, this)
        exitProcess(0)
    }

    fun dismissToast(id: Any) {
        _toasts.value = _toasts.value.filter { it.id != id }
    }

    override fun preDownload(
        driveId: Long,
        file: com.norvitix.puremusic.drive.model.SimpleDriveFile?,
        priority: Int,
        extra: Any?,
        isDataLoaded: Boolean,
        callback: DriveFileListener
    ): Subscription {
        val id = nextId++
        filePickerListeners[id] = callback
        _filePickers.value = _filePickers.value + FilePickerRequest(id, driveId, file, priority, extra, isDataLoaded)
        return Subscription {
            filePickerListeners.remove(id)
            _filePickers.value = _filePickers.value.filter { it.id != id }
        }
    }

    override fun downloadFileInBackground(
        driveId: Long,
        file: com.norvitix.puremusic.drive.model.SimpleDriveFile?,
        priority: Int,
        extra: Any?,
        isDataLoaded: Boolean
    ) {
        preDownload(driveId, file, priority, extra, isDataLoaded) { }
    }

    override fun showDriveList(names: List<String>, folders: List<com.norvitix.puremusic.db.model.Folder>, listener: com.norvitix.puremusic.media.compose.drive.OnIndexChangedListener) {
        showSheetBottomItemDialog(names, listener)
    }

    /** The picker opens at the root of [folder] (its type picks the drive); only drive files reach [onPicked]. */
    override fun showDriveFilePicker(
        folder: com.norvitix.puremusic.db.model.Folder,
        token: Any,
        onPicked: (String, com.norvitix.puremusic.drive.model.SimpleDriveFile) -> Unit
    ): Subscription = preDownload(folder.id, null, folder.type, token, false) { file ->
        if (file is com.norvitix.puremusic.drive.model.SimpleDriveFile) onPicked(file.filePath, file)
    }

    /** The picker hands the chosen file to the subscription [id] (if it is still live). */
    fun onFilePicked(id: Int, file: Any) {
        filePickerListeners[id]?.accept(file)
    }

    override fun onEvent(key: String, value: Any?) {
        if (key == RootMessenger.EVENT_SHOW_MESSAGE && value is String) {
            showToast(value)
        }
    }
}
