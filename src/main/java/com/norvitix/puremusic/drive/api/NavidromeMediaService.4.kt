package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import io.ktor.client.HttpClient
import io.ktor.client.request.delete
import io.ktor.client.request.header
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class NavidromeMediaService(
    private val serverId: Long,
    private val httpClient: HttpClient,
    private val account: SubsonicApi,
) : MediaService {

    // Deletes the playlist with the given id on the server.
    override suspend fun getFolder(folderId: Long, id: String): Result<Unit> = try {
        // Any failure to get a session, whether login fails or returns null, ends the call with a
        // failure Result and sends no request.
        val session = login(serverId, httpClient) ?: return Result.failure(Exception("webDAVToken not found $serverId"))
        val url = "${session.url}/api/playlist/$id"
        val response: HttpResponse = httpClient.delete(url) {
            header("x-nd-authorization", "Bearer ${session.token}")
            // Both headers are needed on each request, since the token and the client id are sent
            // together.
            header("x-nd-client-unique-id", session.id)
        }
        // Only a 2xx status counts as success; any other status is wrapped with its code in a
        // DriveHttpException.
        if (response.status.value in 200..299) {
            Result.success(Unit)
        } else {
            Result.failure(DriveHttpException(response.status.value))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    // Renames the playlist with the given id on the server.
    override suspend fun getSongById(
        id: Long,
        folderId: String,
        name: String,
    ): Result<Unit> = try {
        val session = login(serverId, httpClient) ?: return Result.failure(Exception("webDAVToken not found $serverId"))
        // Here folderId is the playlist id in the path, and name is only the new title.
        val url = "${session.url}/api/playlist/$folderId"
        val response: HttpResponse = httpClient.put(url) {
            header("x-nd-authorization", "Bearer ${session.token}")
            header("x-nd-client-unique-id", session.id)
            val data = mapOf("name" to name)
            // The body is a JSON object with a single key, such as {"name":"Road Trip"}.
            setBody(Json.encodeToString(data))
            contentType(ContentType.Application.Json)
        }
        if (response.status.value in 200..299) {
            Result.success(Unit)
        } else {
            Result.failure(DriveHttpException(response.status.value))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    companion object {
        /**
         * Shared by every instance through the companion object, so entries outlive any one
         * service and are seen across servers.
         */
        private val cache = hashMapOf<Any, Any>()
        private val lock = Mutex()
    }
}
