/*
 * Signs in to plex.tv with one POST and hands the result on to the controller. The request carries
 * the username and password as Basic auth, plus Plex client headers built from this machine's id
 * hash and OS description. On a 2xx reply the parsed user goes to fetchPlexResources with the same
 * client id and name, so the sign-in and the resource lookup identify as one client. Any other
 * status and any exception are reported through RootMessenger, and the root component is refreshed
 * last on every path.
 */
package com.norvitix.puremusic.media.compose.drive

import com.norvitix.puremusic.drive.model.PlexLoginResponse
import com.norvitix.puremusic.drive.plex.PlexHeaders
import com.norvitix.puremusic.media.compose.drivescan.AppPaths
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.AuthSession
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.media.util.RootMessenger
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.content.TextContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Runs the Plex sign-in as a suspend lambda; username and password are sent only as the Basic
 * Authorization header, never in the body.
 */
internal class PlexSignInJob(
    private val controller: PlexLoginController,
    private val component: AuthSession,
    private val username: String,
    private val password: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val url = "https://plex.tv/users/sign_in.json"
        val clientId = AppPaths.machineIdHash()
        val clientName = AppPaths.osDescription()
        // The body is always an empty map, so the request sends an empty JSON object.
        val body = HashMap<String, String>()
        val requestBuilder = HttpRequestBuilder().apply {
            url(url)
            header(
                HttpHeaders.Authorization,
                "Basic " + PlexHeaders.buildBasicAuth(username, password)
            )
            setBody(
                TextContent(
                    Json.encodeToString(body),
                    ContentType.Application.Json
                )
            )

            // No auth token yet, since this request is what obtains one.
            PlexHeaders.addPlexHeaders(
                builder = this,
                clientId = clientId,
                device = clientName,
                token = null
            )
        }

        try {
            val client = NetworkClients.client
            // The method is set here, after the builder block, so the request is a POST rather
            // than the builder's default method.
            requestBuilder.method = HttpMethod.Post
            val httpStatement = HttpStatement(requestBuilder, client)
            // execute sends the request on the shared NetworkClients.client; a connection failure
            // throws and is handled by the catch below.
            val response = httpStatement.execute()
            // Only 2xx responses are parsed as PlexLoginResponse; any other status shows its
            // numeric code instead.
            if (response.status.value in 200..299) {
                // body() decodes the JSON reply into PlexLoginResponse; a reply that does not
                // match throws and is reported the same way as a network failure.
                val loginResponse: PlexLoginResponse = response.body()
                controller.fetchPlexResources(
                    loginResponse.user,
                    clientId,
                    clientName
                )
            } else {
                RootMessenger.showInRoot("login error ${response.status.value}")
            }
        } catch (exception: Exception) {
            // The message is put into the text as it is, so an exception without a message shows
            // "login error null".
            RootMessenger.showInRoot("login error ${exception.message}")
        }
        // Runs on success and on every failure path, so the root always leaves its pending state.
        controller.refreshRootComponent(component)
    }
}
