package com.norvitix.puremusic.media.compose.feature.root

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.slot.ChildSlot
import com.arkivanov.decompose.router.slot.SlotNavigation
import com.arkivanov.decompose.router.slot.activate
import com.arkivanov.decompose.router.slot.childSlot
import com.arkivanov.decompose.router.slot.navigate
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.norvitix.puremusic.media.compose.drive.InputSubmitListener
import com.norvitix.puremusic.media.compose.feature.vip.VipService
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.util.RootMessenger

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

    /** The dialog on top of the root (one at a time: a new dialog replaces the shown one). */
    val dialogSlot: Value<ChildSlot<DialogConfig, DialogChild>> = childSlot(
        source = dialogNavigation,
        serializer = null,
        key = "DialogSlot",
        handleBackButton = true,
    ) { config, _ -> DialogChild(config) }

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
    }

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

    fun showInputDialog(title: String, hint: String?, listener: InputSubmitListener): AuthSession =
        showDialog(DialogConfig.Input(nextId++, title, hint, listener))

    /** Closes the dialog [id]; a dialog that has been replaced meanwhile stays as it is. */
    fun dismissDialog(id: Int) {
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
    fun showAuthSession(title: String, message: String, listener: RootListener?): AuthSession =
        showDialog(DialogConfig.Progress(nextId++, title, message, listener))

    fun startAuthSession(title: String, message: String, listener: RootListener?): AuthSession =
        showAuthSession(title, message, listener)

    fun closeAuthSession(id: Int) = dismissDialog(id)

    override fun showToast(message: String) {
        _toasts.value = _toasts.value + ToastItem(message, nextId++)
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
