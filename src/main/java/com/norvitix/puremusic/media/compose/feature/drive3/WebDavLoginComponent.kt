/*
 * Backs a WebDAV folder form. Each field is an observable value, filled from a saved folder when
 * an id is given. connect turns the fields into a string option map and asks the source type's
 * factory to create the folder. Loading and creation run on a Default scope, and results return on
 * Main. One picker subscription is kept at a time and disposed when replaced, after a pick and on
 * destroy.
 */
package com.norvitix.puremusic.media.compose.feature.drive3

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.subscribe
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveEngine2
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.auth.DriveAuth
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.DriveFileListener
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderSettings
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.media.util.createScope
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.exist
import com.norvitix.puremusic.resources.strings.selectAllFolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class WebDavLoginComponent(
    val rootComponent: RootComponent,
    private val parentContext: ComponentContext,
    val sourceType: Int,
    private val fileId: Long?
) : ComponentContext by parentContext {
    /**
     * Handle for the open picker request; it is disposed before a new one starts so that two
     * listeners never add files at once.
     */
    private var pendingRequest: DefaultRootComponent.Subscription? = null
    /**
     * SupervisorJob keeps one failed load or connect from cancelling the other coroutines in this
     * scope.
     */
    private val scope = createScope(Dispatchers.Default + SupervisorJob())

    var remoteAlias: MutableValue<String> = MutableValue("")

    val username: MutableValue<String> = MutableValue("")
    val password: MutableValue<String> = MutableValue("")
    /**
     * Chosen remote paths; each change publishes a fresh list copy instead of mutating the current
     * one, so observers receive a new value.
     */
    val selectedFiles: MutableValue<List<String>> = MutableValue(emptyList())
    val domain: MutableValue<String> = MutableValue("")
    val remotePath: MutableValue<String> = MutableValue("")
    val remoteName: MutableValue<String> = MutableValue("")
    val enabled: MutableValue<Boolean> = MutableValue(true)

    /**
     * Folder being edited and passed to createFolder; it stays null for a new folder.
     */
    private var folder: Folder? = null

    init {
        // Only when editing: the folder is read and parsed off the main thread, and then the
        // fields are set on Main.
        if (fileId != null) {
            scope.launch(Dispatchers.Default) {
                val folder = DriveHolder.drive.getFolder(fileId)
                // An unknown id leaves the form blank and shows no message.
                if (folder != null) {
                    selectedFiles.value = DriveEngine2.parseFilePathList(folder)
                    // Malformed token JSON throws here, so this coroutine ends before any field is
                    // set.
                    val webDAVToken = Json.decodeFromString(
                        WebDAVToken.serializer(),
                        folder.tokenJson
                    )
                    val readDepth = DriveAuth.getReadDepth(folder)
                    val isReadMetadataLate = DriveAuth.isReadMetadataLate(folder)
                    val nameFormatRule = DriveAuth.getNameFormatRule(folder).orEmpty()
                    val albumNameFormatRule = DriveAuth.getAlbumNameFormatRule(folder).orEmpty()

                    withContext(Dispatchers.Main) {
                        webDavConfig(
                            webDAVToken,
                            nameFormatRule,
                            albumNameFormatRule,
                            readDepth,
                            isReadMetadataLate,
                            folder
                        )
                    }
                }
            }
        }

        // Essenty's trailing lambda here is onDestroy, so an open picker request is dropped with
        // the component.
        parentContext.lifecycle.subscribe {
            pendingRequest?.dispose()
        }
    }

    private fun webDavConfig(token: WebDAVToken, nameRule: String, albumRule: String, depth: Int, lateMetadata: Boolean, folder: Folder?) {
        // The form starts from the saved token and settings.
        domain.value = token.url
        username.value = token.username
        password.value = token.pwd
        remotePath.value = nameRule
        remoteName.value = albumRule
        remoteAlias.value = depth.toString()
        enabled.value = lateMetadata
        setFolder(folder!!)
    }

    fun connect(
        token: WebDAVToken,
        nameFormatRule: String,
        albumNameFormatRule: String,
        lateMetadata: Boolean,
        readDepth: String
    ) {
        scope.launch {
            // With no paths chosen, source type 2 falls back to the root "/"; any other type
            // prompts the user to pick folders and stops.
            val findFiles = selectedFiles.value.let {
                if (it.isEmpty()) {
                    if (this@WebDavLoginComponent.sourceType != 2) {
                        MessageUtils.showMessage(resolveString(Res.string.selectAllFolder))
                        return@launch
                    }
                    listOf("/")
                } else it
            }

            val driveName = DriveEngine2.findRootPair(findFiles)
            // A non-null pair blocks creation; its second and first parts are shown around the
            // localized "exist" text.
            if (driveName != null) {
                MessageUtils.showMessage(driveName.second + " ${resolveString(Res.string.exist)} " + driveName.first)
                return@launch
            }

            // Every option is a string: the paths go in as a JSON array such as ["/a","/b"], and
            // the flag goes in as "true" or "false".
            val option = HashMap<String, String>()
            option["nameFormatRule"] = nameFormatRule
            option["albumNameFormatRule"] = albumNameFormatRule
            option["readDepth"] = readDepth
            option["filePathList"] = Json.encodeToString(ListSerializer(String.serializer()), findFiles)
            option["isReadMetadataLate"] = lateMetadata.toString()

            val result = DriveFactoryRegistry.getFactory(this@WebDavLoginComponent.sourceType).createFolder(token, folder, option)
            if (fileId != null && result.isSuccess) {
                // When editing, the old settings for this folder are cleared once the new folder
                // is created.
                FolderSettings.removeSettings(fileId)
            }

            withContext(Dispatchers.Main) {
                // Success leaves the form and saves the folder; a failure shows its message.
                FolderResultLambda(result, this@WebDavLoginComponent)
            }
        }
    }

    fun showFilePicker(token: WebDAVToken) {
        pendingRequest?.dispose()
        // Opens the picker for this source type with the given token; the listener disposes the
        // request on the first accepted file, so each opening adds at most one path.
        pendingRequest = rootComponent.preDownload(
            -1L,
            null,
            sourceType,
            token,
            true,
            object : DriveFileListener {
                override fun accept(file: Any) {
                    pendingRequest?.dispose()
                    // The picked value must be a SimpleDriveFile, or the cast throws.
                    this@WebDavLoginComponent.addFile(file as SimpleDriveFile)
                }
            }
        )
    }

    fun removeFile(path: String) {
        // remove drops only the first equal entry; a path that is not in the list still publishes
        // an unchanged copy.
        val mutableList = ArrayList(selectedFiles.value)
        mutableList.remove(path)
        selectedFiles.value = mutableList
    }

    fun getFolderTitle(): String {
        // The title comes from the factory that is registered for this component's source type.
        return DriveFactoryRegistry.getFactory(sourceType).title
    }

    private fun addFile(file: SimpleDriveFile) {
        // A path that is already chosen only shows a message, so paths added through here are
        // never duplicated.
        if (selectedFiles.value.contains(file.filePath)) {
            MessageUtils.showMessage("Exist")
        } else {
            val mutableList = ArrayList(selectedFiles.value)
            mutableList.add(file.filePath)
            selectedFiles.value = mutableList
        }
    }

    private fun setFolder(folder: Folder) {
        this.folder = folder
    }

    companion object
}
