/*
 * Runs a Plex sign-in and server-selection flow through the root navigator's dialogs. login runs
 * the credential sign-in in a coroutine. fetchPlexResources asks plex.tv for the account's
 * resources, keeps those that list connections, and hands them to chooseResource, which shows
 * their names in a picker. Picking one with an access token makes connectToResource probe each
 * connection's /identity endpoint and keep the fastest. That connection becomes a WebDAVToken,
 * which registerToken passes to a drive provider's createFolder before the result goes to
 * loadFolder. Every coroutine is launched from one shared scope.
 */
package com.norvitix.puremusic.media.compose.drive

import com.arkivanov.decompose.ComponentContext
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.drive.model.PlexConnection
import com.norvitix.puremusic.drive.model.PlexResource
import com.norvitix.puremusic.drive.model.PlexUser
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.plex.PlexHeaders
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.syncing_message
import com.norvitix.puremusic.resources.strings.syncing_title
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.AuthSession
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderSettings
import com.norvitix.puremusic.media.resources.getString
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.media.util.createScope
import io.github.aakira.napier.Napier
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.http.URLBuilder
import java.io.IOException
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Child of the root component; it reuses the given ComponentContext by delegation and reaches
 * dialogs and messages through rootNavigator.
 */
class PlexLoginController(
    val rootNavigator: RootComponent,
    private val slotIndex: Int,
    private val componentContext: ComponentContext
) : ComponentContext by componentContext, RootChild {

    /**
     * The SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     * Launched blocks start on the main dispatcher unless told otherwise.
     */
    private val scope = createScope(Dispatchers.Main + SupervisorJob())

    fun login(username: String, password: String) {
        // The sheet's session is passed to the sign-in job, which owns closing its dialog.
        val authSession = rootNavigator.openSheetDialog(
            title = getString(Res.string.syncing_title),
            message = getString(Res.string.syncing_message),
        )
        scope.launch {
            requestLogin(authSession, username, password)
        }
    }

    fun applyFolder(folder: Folder) {
        // Delegates entirely to FolderSettings, together with the root navigator.
        FolderSettings.updateFolder(rootNavigator, folder)
    }

    fun fetchPlexResources(
        plexUser: PlexUser,
        identify: String,
        token: String
    ) {
        // Opens the syncing sheet while the resource list is fetched.
        val authSession = rootNavigator.openSheetDialog(
            title = getString(Res.string.syncing_title),
            message = getString(Res.string.syncing_message),
        )
        scope.launch {
            val httpRequestBuilder = HttpRequestBuilder().apply {
                this.url(GET_RESOURCES_URL)
                // The request carries the device identify value, the token and the signed-in
                // user's authToken.
                PlexHeaders.addPlexHeaders(this, identify, token, plexUser.authToken)
            }
            try {
                val httpResponse = NetworkClients.client.get(httpRequestBuilder)
                // Any status outside 2xx stops the flow; for example, a 401 shows "login error
                // 401".
                if (httpResponse.status.value !in 200..299) {
                    RootMessenger.showInRoot("login error ${httpResponse.status.value}")
                    return@launch
                }
                // An empty list is treated the same as no usable resource.
                val resources =
                    httpResponse.body<List<PlexResource>>().takeIf { it.isNotEmpty() }
                        ?: run {
                            RootMessenger.showInRoot("not found available resource")
                            return@launch
                        }
                // Resources whose connections are null or empty are dropped, since
                // connectToResource needs at least one URI to probe.
                val resourcesWithConnections = resources.filter { !it.connections.isNullOrEmpty() }
                if (resourcesWithConnections.isEmpty()) {
                    RootMessenger.showInRoot("not found available resource")
                    return@launch
                }
                chooseResource(plexUser, resourcesWithConnections, token, identify,)
            } catch (e: Exception) {
                RootMessenger.showInRoot("login error ${e.message}")
            }
        }
        rootNavigator.dismissDialog(authSession.id)
    }

    private fun chooseResource(
        plexUser: PlexUser,
        resources: List<PlexResource>,
        token: String,
        identify: String,
    ) {
        // Names keep the order of resources, so the picker's index maps straight back to
        // resources[index].
        val list = resources.map { it.name }
        rootNavigator.showAddToPlaylist(list, object : DefaultActionHandler() {
            override fun performAction(authSession: AuthSession, index: Int) {
                val resource = resources[index]
                val accessToken = resource.accessToken
                // Without an access token nothing is connected, and this branch does not close the
                // picker dialog.
                if (accessToken != null) {
                    rootNavigator.dismissDialog(authSession.id)
                    connectToResource(resource, plexUser, token, identify)
                } else {
                    RootMessenger.showInRoot("error user")
                }
            }
        })
    }

    private fun connectToResource(
        resource: PlexResource,
        plexUser: PlexUser,
        token: String,
        identify: String,
    ) {
        scope.launch(Dispatchers.Default) {
            // A separate client is built just for probing; it is closed once the loop ends.
            val client = NetworkClients.createClient(5 * 1000L)
            var selectedConnection: PlexConnection? = null
            // Starting at Long.MAX_VALUE lets the first measured ping replace it.
            var shortestPing = Long.MAX_VALUE
            val connections = resource.connections
            // The check runs before the progress dialog opens, so returning here leaves no dialog
            // behind.
            if (connections.isNullOrEmpty()) {
                RootMessenger.showInRoot("error ip address")
                return@launch
            }
            // updateRootComponent runs on the main thread and returns the session whose dialog is
            // closed after probing.
            val authSession = withContext(Dispatchers.Main) {
                updateRootComponent()
            }
            // Probe each connection in turn and keep the one whose /identity request finishes fastest
            for (connection in connections) {
                // Example: a start of 1000 and an end of 1120 give a ping of 120 ms; a later
                // connection at 80 ms replaces it. An equal ping keeps the earlier one because the
                // test is strictly less than.
                val startTime = Clock.System.now().toEpochMilliseconds()
                val endTime = try {
                    val urlBuilder = URLBuilder("${connection.uri}/identity")
                    val httpRequestBuilder = HttpRequestBuilder().apply {
                        url(urlBuilder.build())
                        PlexHeaders.addPlexHeaders(this, identify, token, resource.accessToken)
                    }
                    client.get(httpRequestBuilder)
                    Clock.System.now().toEpochMilliseconds()
                } catch (e: Exception) {
                    // An IOException sets endTime to Long.MAX_VALUE, so pingTime becomes roughly
                    // Long.MAX_VALUE minus the start time. That is huge but still below the
                    // initial shortestPing, so any answering connection wins over it. If every
                    // connection fails this way, the first one is still kept. Any other exception
                    // is treated the same way.
                    if (e is IOException) {
                        Napier.d("IOException ${connection.uri}")
                        Long.MAX_VALUE
                    } else {
                        Long.MAX_VALUE
                    }
                }
                val pingTime = endTime - startTime
                if (pingTime < shortestPing) {
                    selectedConnection = connection
                    shortestPing = pingTime
                }
            }
            withContext(Dispatchers.Main) {
                rootNavigator.dismissDialog(authSession.id)
            }
            // Closed after the loop because no later request uses this client.
            client.close()

            selectedConnection?.let { connection ->
                Napier.d("select $connection")
                // The provider is looked up by this fixed number in the registry.
                val factory = DriveFactoryRegistry.getFactory(11)
                val webdavToken = WebDAVToken(
                    url = connection.uri,
                    username = plexUser.id.toString(),
                    pwd = resource.accessToken!!
                )
                registerToken(webdavToken, factory, token, identify)
            }
        }
    }

    private fun registerToken(
        webdavToken: WebDAVToken,
        factory: DriveProvider,
        token: String,
        identify:String,
    ) {
        scope.launch {
            try {
                // These two entries go to createFolder along with the token.
                val data = hashMapOf<String, String>().apply {
                    put("deviceId", identify)
                    put("deviceName", token)
                }
                // If createFolder throws, loadFolder is skipped and the message is shown below.
                val registerDrive = factory.createFolder(
                    webdavToken,
                    null,
                    data,
                )
                withContext(Dispatchers.Main) {
                    // The registered folder is handed to loadFolder on the main thread.
                    loadFolder(registerDrive)
                }
            } catch (e: Exception) {
                // Errors here go through MessageUtils rather than RootMessenger.
                MessageUtils.showMessage("error: ${e.message}")
            }
        }
    }

    /** The plex.tv sign-in ([PlexSignInJob]); the session's dialog closes when it ends. */
    private suspend fun requestLogin(authSession: AuthSession, username: String, password: String) {
        // The job gets this controller and the shared scope, so its work lives and fails within
        // the same supervisor.
        PlexSignInJob(this, authSession, username, password).invoke(scope)
    }

    companion object {
        /**
         * The query asks plex.tv to include HTTPS and relay connections in each resource's
         * connection list.
         */
        const val GET_RESOURCES_URL = "https://plex.tv/api/v2/resources?includeHttps=1&includeRelay=1"
    }
}
