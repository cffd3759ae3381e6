/*
 * Runs a LoginSocketServer for the component's lifetime and publishes the device's local address
 * and the server port in connectionInfoState. Incoming requests go to handleRequest. A /sync
 * request carries a JSON Folder, which is confirmed through a playlist dialog and then resolved
 * and applied. A numeric path picks a drive factory that receives a sign-in code. The server
 * starts on lifecycle create and stops on destroy, while the address lookup runs once on a
 * background coroutine.
 */
package com.norvitix.puremusic.media.compose.feature.login.qr

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.lib.server.http.request.HttpRequestHandler
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.DriveListener
import com.norvitix.puremusic.drive.FolderResolver
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderSettings
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.media.util.createScope
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.local_ip_error_hint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ConnectionInfoComponent(
  val root: RootComponent,
  private val componentContext: ComponentContext
) : ComponentContext by componentContext {

  private val scope = createScope(Dispatchers.Default + SupervisorJob())

  /**
   * Starts as an empty address with port 0 until the background lookup replaces it.
   */
  val connectionInfoState = MutableValue(ConnectionInfo("", 0))

  private val server = LoginSocketServer(scope) { request ->
    handleRequest(request)
  }

  init {
    componentContext.lifecycle.subscribe(object : Lifecycle.Callbacks {
      override fun onCreate() {
        server.start()
      }

      override fun onDestroy() {
        server.stop()
      }
    })

    scope.launch(Dispatchers.Default) {
      val ip: String? = getLocalIpAddress()
      // A null or empty lookup result puts the localized error hint in the ip field, still paired
      // with the real port.
      if (ip.isNullOrEmpty()) {
        connectionInfoState.value =
          ConnectionInfo(resolveString(Res.string.local_ip_error_hint), server.port)
      } else {
        connectionInfoState.value = ConnectionInfo(ip, server.port)
      }
    }

  }

  /**
   * Returns true once the request's work has been scheduled. Returns false for a missing
   * parameter, a non-numeric path, or a factory without a usable code. Malformed JSON in data
   * makes decodeFromString throw instead of returning false.
   */
  private fun handleRequest(request: HttpRequestHandler): Boolean {
    when (request.path) {
      "/sync" -> {
        val data = request.param("data") ?: return false
        val folder: Folder = NetworkClients.json.decodeFromString(data)
        scope.launch(Dispatchers.Main) {
          pairFolder(folder)
        }
        return true
      }

      else -> {
        // Removing every slash turns "/2" into 2, which selects the drive factory by that type
        // number. Any path that does not reduce to an integer falls through to false.
        request.path?.replace("/", "")?.toIntOrNull()?.let { type ->
          val factory = DriveFactoryRegistry.getFactory(type)
          val code = request.param("code")
          if (factory is DriveListener && !code.isNullOrEmpty()) {
            // The sign-in opens the root's dialogs: on the main thread, as /sync does.
            scope.launch(Dispatchers.Main) {
              factory.onResult(root, code)
            }
            return true
          }
        }
        return false
      }
    }
  }

  private fun pairFolder(folder: Folder) {
    // The callback first dismisses the dialog for the returned id, then resolves and applies the
    // folder.
    root.openPlaylistDialog(null, folder.id.toString()){ folderId ->
      root.dismissDialog(folderId)
      loginWithFolder(folder)
    }
  }

  private fun loginWithFolder(folder: Folder) {
    val factory = DriveFactoryRegistry.getFactory(folder.type)
    // Only factories that both allow QR login and can resolve folders apply the folder. Otherwise
    // the paired folder is dropped with no feedback.
    if (factory.isSupportQRLogin && factory is FolderResolver) {
      val folder = factory.resolve(folder)
      FolderSettings.applyFolder(root, folder)
    }
  }
}
