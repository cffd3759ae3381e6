/*
 * Backs a form for adding or editing a server-backed music folder and holds its fields as
 * observable values. Construction with a folderId loads the stored folder in the background and
 * fills the URL, credentials, chosen libraries and enabled flag from it. loadFolders signs in to
 * an Emby server, lists its music and audiobook libraries, keeps that list for later calls and
 * shows it as a picker whose choices are added to driveItems. saveFolder encodes driveItems into
 * the options sent to the provider's createFolder; on success it replaces the old entry and leaves
 * the page. The cached library list and the loaded folder are assigned on the Main dispatcher.
 */
package com.norvitix.puremusic.media.compose.feature.drive3

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveEngine2
import com.norvitix.puremusic.drive.isSupportedDriveType
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.drive.emby.EmbyDrive
import com.norvitix.puremusic.drive.jellyfin.AuthHeaders
import com.norvitix.puremusic.drive.model.DriveData
import com.norvitix.puremusic.drive.model.EmbyFolder
import com.norvitix.puremusic.drive.model.EmbyFoldersResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.sync_load_info as syncLoadInfo
import com.norvitix.puremusic.media.MediaComponents
import com.norvitix.puremusic.media.compose.drive.DefaultActionHandler
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderSettings
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.media.util.PlatformUtils
import com.norvitix.puremusic.media.util.createScope
import com.norvitix.puremusic.util.Logger2
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.http.URLBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * A null folderId means a new folder, so init loads nothing and saveFolder deletes nothing.
 */
class DriveFolderComponent(
    val rootController: RootComponent,
    val driveType: Int,
    private val folderId: Long?,
    componentContext: ComponentContext,
) : ComponentContext by componentContext, RootChild {

    /**
     * With a SupervisorJob, a failed launch does not cancel the others, so one failed load or save
     * leaves the scope usable.
     */
    private val scope = createScope(Dispatchers.Default + SupervisorJob())
    val serverUrl = MutableValue("")
    val username = MutableValue("")
    val password = MutableValue("")
    /**
     * The libraries chosen for this folder; saveFolder writes them into the "filePathList" option
     * as JSON.
     */
    val driveItems = MutableValue<List<DriveData>>(emptyList())
    /**
     * isEnabled is fixed from the drive type, but enabledState is overwritten with the stored
     * folder's isOnline when one is loaded.
     */
    val isEnabled = isSupportedDriveType(driveType)
    val enabledState = MutableValue(isEnabled)

    /**
     * Cache of fetched libraries; once set, loadFolders shows it without another network call.
     */
    private var folders: List<EmbyFolder>? = null
    /**
     * The stored folder being edited, passed to createFolder; it stays null for a new folder.
     */
    private var folder: Folder? = null


    /**
     * The form fields and driveItems are filled only when parseAccount recognises the folder type,
     * while enabledState is set for any folder that is found.
     */
    init {
        scope.launch(Dispatchers.Default) {
            folderId?.also {
                val f = MediaComponents.DriveHolder.getDrive().getFolder(it)
                if (f != null) {
                    val account = parseAccount(f)
                    if (account != null) {
                        serverUrl.value = account.url
                        username.value = account.username
                        password.value = account.pwd
                        driveItems.value = DriveEngine2.parseDriveData(f)
                    }
                    enabledState.value = f.isOnline
                }
                withContext(Dispatchers.Main) {
                    folder = f
                }
            }
        }
    }

    fun getTitle2(): String = DriveFactoryRegistry.getFactory(driveType).title

    /**
     * The progress message and closing the dialog happen at once, before the save runs; the token
     * is built from the arguments, not from the serverUrl, username or password values.
     */
    fun saveFolder(
        user: String,
        pwd: String,
        url: String,
        driveProvider: DriveProvider,
    ) {
        MessageUtils.showMessage(Res.string.syncLoadInfo)
        rootController.closeDialog()

        scope.launch {
            val options = HashMap<String, String>()
            options["filePathList"] = Json.encodeToString(driveItems.value)
            val token = WebDAVToken(
                url = url,
                username = user,
                pwd = pwd
            )
            // Passes the loaded folder, null if none was loaded, and the current enabled state
            // with the encoded library list.
            val result = driveProvider.createFolder(token, folder, options, enabledState.value)
            // The old folder is deleted only once the new one has been created, so a failed
            // createFolder keeps the previous entry.
            if (result.isSuccess) {
                folderId?.also {
                    FolderSettings.deleteFolder(it)
                    Logger2.log("MusicServiceDialogComponent", "delete old folder $it")
                }
            }
            withContext(Dispatchers.Main) {
                // On failure only a message is shown, so the form stays open with its entries for
                // another try.
                result.fold(
                    { fd ->
                        // 调用成功
                        persistFolder(fd)
                        MessageUtils.showMessage("添加成功")
                        rootController.closeDialog()
                        // The form is a page here: success leaves it, as the WebDAV form does.
                        rootController.navigateTo()
                    },
                    { t ->
                        // 调用失败
                        MessageUtils.showMessage("添加失败：${t.message}")
                    }
                )
            }
        }
    }

    /**
     * The expression is true exactly when a cached list exists; it is then shown and the fetch is
     * skipped.
     */
    fun loadFolders(token: WebDAVToken){
        scope.launch(Dispatchers.Default) {
            val shown = withContext(Dispatchers.Main) {
                folders?.also { showFolders(it) } != null
            }
            if (shown) {
                return@launch
            }

            val result = fetchEmbyFolders(token)

            // A failed fetch is not cached, so the next call tries the server again.
            if (result.isSuccess){
                withContext(Dispatchers.Main) {
                    val list = result.getOrThrow()
                    folders = list
                    showFolders(list)
                }
            }else{
                withContext(Dispatchers.Main) {
                    MessageUtils.showMessage("load emby folder error:" + result.exceptionOrNull().toString())
                }
            }
        }
    }

    /**
     * Signs in, fetches the user's items and filters them; any throw along the way, including a
     * failed sign-in from getOrThrow, ends up as Result.failure.
     */
    private suspend fun fetchEmbyFolders(token: WebDAVToken): Result<List<EmbyFolder>> = try {
        val client = NetworkClients.client
        val deviceName = PlatformUtils.getDeviceName()
        val deviceId = PlatformUtils.getDeviceId()
        val loginRes = EmbyDrive.authenticate(client, token.username, token.pwd, token.url, deviceId, deviceName).getOrThrow()
        val baseUrl = token.url
        val userId = loginRes.user.id
        val itemsUrl = if (baseUrl.endsWith("/")) {
            "${baseUrl}emby/Users/$userId/Items"
        } else {
            "$baseUrl/emby/Users/$userId/Items"
        }
        val urlBuilder = URLBuilder(itemsUrl)
        val response = client.get(urlBuilder.build()) {
            header("Authorization", AuthHeaders.build(
                "PureMusic",
                "1.0.0",
                deviceName,
                deviceId,
                loginRes.accessToken
            ))
        }
        // Any status outside 2xx, for example 401, becomes a failure carrying that code.
        if (response.status.value !in 200..299) {
            throw IllegalStateException("http error: ${response.status.value}")
        }

        val body = response.body<EmbyFoldersResponse>()
        val list = body.items

        // A null or empty item list fails, but a non-empty list with no music or audiobook entries
        // succeeds with an empty list.
        if (list.isNullOrEmpty()) {
            throw IllegalStateException("emby response error: folder empty")
        }
        // Only music and audiobook libraries are offered
        Result.success(
            list.filter {
                it.collectionType == "music" || it.collectionType == "audiobooks"
            }
        )
    } catch (e: Throwable) {
        Result.failure(e)
    }

    /**
     * Removes only the first element equal to the given item, and assigns a new list instead of
     * changing the current one.
     */
    fun removeDriveItem(favoriteItem: DriveData){
        val list = driveItems.value.toMutableList()
        list.remove(favoriteItem)
        driveItems.value = list
    }

    companion object {

        /**
         * For types 10 and 9 the URL comes from tokenJson and the credentials from the "username"
         * and "pwd" keys of extJson, with an empty string for a missing key. For types 8 and 15
         * all three come from tokenJson. Any other type gives null, which leaves the form empty.
         */
        private fun parseAccount(folder: Folder): Account? = when (folder.type) {
            10, 9 -> {
                val token = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
                val obj = Json.parseToJsonElement(folder.extJson).jsonObject
                val username = obj["username"]?.jsonPrimitive?.content ?: ""
                val pwd = obj["pwd"]?.jsonPrimitive?.content ?: ""
                Account(token.url, username, pwd)
            }
            8, 15 -> {
                val token = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
                Account(token.url, token.username, token.pwd)
            }
            else -> null
        }

        /**
         * Hands the created folder to FolderSettings along with the root controller.
         */
        private fun DriveFolderComponent.persistFolder(folder: Folder) {
            FolderSettings.persistFolder(rootController, folder)
        }

        /**
         * The picker lists names in the same order as folders, so the chosen index i picks the
         * matching library.
         */
        private fun DriveFolderComponent.showFolders(folders: List<EmbyFolder>) {
            rootController.showAddToPlaylist(
                folders.map { it.name },
                object : DefaultActionHandler() {
                    override fun performAction(
                        session: DefaultRootComponent.AuthSession,
                        i: Int
                    ) {
                        val folder = folders[i]
                        val item = DriveData(folder.name, folder.id, folder.collectionType)
                        // Picking a library that is already in the list does nothing, so no
                        // duplicates are added.
                        if (driveItems.value.contains(item)) {
                            return
                        }

                        driveItems.value = driveItems.value.plus(item)
                    }

                })
        }
    }

    /**
     * Server URL and credentials read from a stored folder to fill the form.
     */
    data class Account(val url: String, val username: String, val pwd: String)
}
