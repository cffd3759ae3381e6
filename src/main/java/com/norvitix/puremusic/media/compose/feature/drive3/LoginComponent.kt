/*
 * Backs the login form for a network drive folder. Three MutableValue fields hold the URL,
 * username and password, and readyValue holds a readiness flag. When a folder id is given, the
 * init coroutine loads that folder, fills the fields from its stored account and remembers it.
 * createFolder then builds a WebDAVToken from the entered values and asks the given DriveProvider
 * to create the folder. On success it removes the old folder and saves the new one.
 */
package com.norvitix.puremusic.media.compose.feature.drive3

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveFactories
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.compose.feature.root.RootChild
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderSettings
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.media.util.componentScope
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.sync_load_info
import com.norvitix.puremusic.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * folderType picks the drive factory used for the title and the capability check. A non-null
 * folderId makes the component load that folder and later replace it.
 */
class LoginComponent(
    val navigation: RootComponent,
    val folderType: Int,
    private val folderId: Long?,
    private val context: ComponentContext
) : ComponentContext by context, RootChild {

    /**
     * SupervisorJob keeps one failed launch from cancelling the whole scope, so later createFolder
     * calls still run.
     */
    private val scope = componentScope(Dispatchers.Default + SupervisorJob())

    /**
     * The three form fields start empty. They stay empty for a new folder and for drive types that
     * parseAccount does not handle.
     */
    val urlValue = MutableValue("")
    val usernameValue = MutableValue("")
    val pwdValue = MutableValue("")

    private var currentFolder: Folder? = null

    val folderTitle get() = DriveFactories.getDriveFactory(folderType).getTitle()

    val isCapable: Boolean = DriveFactoryRegistry.isSupportedDriveType(folderType)
    /**
     * Starts as isCapable and is overwritten with the loaded folder's isReady. createFolder passes
     * whatever value it holds at call time as ready.
     */
    val readyValue = MutableValue(isCapable)

    init {
        scope.launch(Dispatchers.Default) {
            if (folderId == null) {
                return@launch
            }
            // An unknown folder id returns early, leaving the fields, readyValue and currentFolder
            // unchanged.
            val folder = DriveHolder.getDrive().getFolder(folderId)
                ?: return@launch
            val account = parseAccount(folder = folder)
            if (account != null) {
                urlValue.value = account.url
                usernameValue.value = account.username
                pwdValue.value = account.pwd
            }

            // currentFolder is written on the main thread. Until this runs it stays null, so a
            // createFolder call made before loading finishes passes null.
            withContext(Dispatchers.Main) {
                currentFolder = folder
            }
            readyValue.value = folder.isReady
        }
    }


    fun createFolder(username: String, password: String, url: String, drive: DriveProvider) {
        MessageUtils.showMessage(Res.string.sync_load_info)
        // Navigation happens before the drive call starts, so the outcome reaches the user only
        // through saveFolder or a message.
        navigation.navigateTo()
        scope.launch(Dispatchers.Default) {

            val extra = hashMapOf<String, Any>()

            val newViewMode = WebDAVToken(url, username, password)

            // extra is always passed empty. currentFolder is the loaded folder when editing, or
            // null for a new one.
            val result = drive.createFolder(
                name = newViewMode,
                currentFolder = currentFolder,
                extra = extra,
                ready = readyValue.value
            )
            // When editing, the old folder is deleted only after the new one is created.
            result.onSuccess {
                if (folderId != null) {
                    // Runs on the background dispatcher, before the new folder is saved on the
                    // main thread.
                    FolderSettings.delete(folderId)
                    Logger.d("MusicServiceDialogComponent", "delete old folder $folderId")
                }
            }
            withContext(Dispatchers.Main) {
                // Only a successful result is saved; a failure saves nothing and shows its message.
                result.onSuccess { saveFolder(it) }.onFailure { MessageUtils.showMessage("fail:" + it.message) }
            }
        }
    }

    private fun saveFolder(folder: Folder) {
        FolderSettings.save(navigation, folder)
    }

    // Drive types 10 and 9 keep the credentials in the folder's extra JSON; 8 and 15 keep them in the token.
    private fun parseAccount(folder: Folder): Account? {
        return if (folder.drive == 10 || folder.drive == 9) {
            val folderJson = Json.decodeFromString<WebDAVToken>(folder.drivePath)
            val account = Json.parseToJsonElement(folder.extra).jsonObject
            // A missing username or pwd key gives null here and an empty string below. For
            // example, extra of {"username":"a"} yields username "a" and an empty pwd.
            val username = account["username"]?.jsonPrimitive?.content
            val pwd = account["pwd"]?.jsonPrimitive?.content
            Account(
                folderJson.url,
                username.orEmpty(),
                pwd.orEmpty()
            )
        } else if (folder.drive == 8 || folder.drive == 15) {
            // For these types the whole account comes from the token, and the extra JSON is not
            // read.
            Json.decodeFromString<WebDAVToken>(folder.drivePath).let {
                Account(it.url, it.username, it.password)
            }
        } else {
            // Any other drive type gives null, so init leaves the form fields empty.
            null
        }
    }

    data class Account(val url: String, val username: String, val pwd: String)
}
