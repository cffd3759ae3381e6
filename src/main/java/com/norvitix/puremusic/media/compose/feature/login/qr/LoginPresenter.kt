/*
 * Lets the user pick what to hand to a server at an entered address for QR-based login, then talks
 * to that server. connect checks the address and builds parallel lists of folder-backed and
 * streaming providers on a background scope. It then shows them in a root dialog on the main
 * thread, and the click handler passes this presenter and the connection onward. syncFolder and
 * submitLoginCode each send one GET on the same scope, report the result through RootMessenger,
 * and then navigate on the main thread.
 */
package com.norvitix.puremusic.media.compose.feature.login.qr

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.ComponentContextFactory
import com.arkivanov.essenty.backhandler.BackHandler
import com.arkivanov.essenty.instancekeeper.InstanceKeeper
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.essenty.statekeeper.StateKeeper
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.getStreamingDrives
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.DriveListener
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.drive.FolderResolver
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.util.createScope
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.util.Logger2
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.encodeURLParameter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginPresenter(
    val rootComponent: RootComponent,
    private val componentContext: ComponentContext
) : ComponentContext by componentContext {

    /**
     * The SupervisorJob keeps one failed request from cancelling other coroutines launched on this
     * scope.
     */
    private val scope = createScope(Dispatchers.Default + SupervisorJob())

    fun connect(ip: String, port: String) {
        // A blank field stops here with a message, before any parsing or background work starts.
        if (ip.isBlank() || port.isBlank()) {
            RootMessenger.showInRoot("ip or port is empty")
            return
        }

        // This outer catch covers port.toInt(), so input such as "80a" shows the parse error's
        // message instead of crashing.
        try {
            val connectionInfo = ConnectionInfo(ip, port.toInt())
            scope.launch {
                try {
                    // Index i in list (row text) matches index i in sources. folders only covers
                    // the leading folder rows.
                    val folders = ArrayList<Folder>()
                    val list = ArrayList<String>()
                    val sources = ArrayList<DriveProvider>()
                    val folderList = DriveHolder.drive.getFolders()
                    folderList.forEach { folder ->
                        val p = DriveFactoryRegistry.getFactory(folder.type)
                        // A folder is kept only if its provider supports QR login and can resolve
                        // folders, because syncFolder later sends that Folder object itself.
                        if (p.isSupportQRLogin && p is FolderResolver) {
                            folders.add(folder)
                            // Each row shows the title and description on separate lines.
                            list.add(folder.title + "\n\r" + folder.desc)
                            sources.add(p)
                        }
                    }
                    // Streaming providers are appended after all folder rows, so folder rows keep
                    // indices 0 to folders.size - 1.
                    getStreamingDrives().forEach { p ->
                        if (p.isSupportQRLogin && p is DriveListener) {
                            list.add(p.title)
                            sources.add(p)
                        }
                    }
                    // The dialog is opened on the main thread once all lists are complete.
                    withContext(Dispatchers.Main) {
                        rootComponent.showAddToPlaylist(
                            list,
                            LoginItemClickListener(this@LoginPresenter, sources, folders, connectionInfo)
                        )
                    }
                } catch (e: Exception) {
                    // Errors from loading folders or looking up factories inside the coroutine end
                    // up here. The outer catch cannot see them.
                    RootMessenger.showInRoot(e.message ?: "error")
                }
            }
        } catch (e: Exception) {
            RootMessenger.showInRoot(e.message ?: "error")
        }
    }

    companion object {
        /**
         * Serializes the folder to JSON and URL-encodes it into the data parameter of GET /sync on
         * the given ip and port.
         */
        fun syncFolder(owner: LoginPresenter, connectionInfo: ConnectionInfo, need: Folder) {
            owner.scope.launch {
                val json = NetworkClients.json
                val url =
                    "http://${connectionInfo.ip}:${connectionInfo.port}/sync?data=${
                        json.encodeToString(Folder.serializer(), need).encodeURLParameter()
                    }"
                try {
                    val response = NetworkClients.client.request {
                        url(url)
                        method = HttpMethod.Get
                    }
                    // Only status 200 counts as success. Any other status, including another 2xx
                    // such as 204, is reported as "error".
                    if (response.status.value == 200) {
                        RootMessenger.showInRoot("success")
                    } else {
                        RootMessenger.showInRoot("error")
                    }
                } catch (e: Exception) {
                    RootMessenger.showInRoot(e.message ?: "error")
                    Logger2.log(
                        "request login server error ${connectionInfo.ip} ${connectionInfo.port}",
                        "ScanQRLoginComponent",
                        e
                    )
                }
                // This runs after success, a non-200 reply or an exception, because it sits
                // outside the try.
                withContext(Dispatchers.Main) {
                    owner.rootComponent.navigateTo()
                }
            }
        }

        /**
         * The provider id becomes the path. With port 8080, id 3 and code "abc", the request is
         * GET /3?code=abc on that host.
         */
        fun submitLoginCode(owner: LoginPresenter, connectionInfo: ConnectionInfo, providerPathId: Int, code: String) {
            owner.scope.launch {
                val url =
                    "http://${connectionInfo.ip}:${connectionInfo.port}/$providerPathId?code=${code}"
                try {
                    val response = NetworkClients.client.request {
                        url(url)
                        method = HttpMethod.Get
                    }
                    if (response.status.value == 200) {
                        RootMessenger.showInRoot("success")
                    } else {
                        RootMessenger.showInRoot("error")
                    }
                } catch (e: Exception) {
                    RootMessenger.showInRoot(e.message ?: "error")
                    Logger2.log(
                        "request login server error ${connectionInfo.ip} ${connectionInfo.port}",
                        "ScanQRLoginComponent",
                        e
                    )
                }
                // As with syncFolder, navigation happens whatever the request outcome was.
                withContext(Dispatchers.Main) {
                    owner.rootComponent.navigateTo()
                }
            }
        }
    }

}
