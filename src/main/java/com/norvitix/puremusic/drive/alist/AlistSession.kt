/*
 * Talks to an Alist server through its JSON API for one folder. Every request except login first
 * calls getAuthorization, which logs in once under a mutex, caches the token and sends it as the
 * Authorization header. Each reply is checked twice: checkStatus checks the HTTP status, then the
 * code field in the JSON body must be 200. createFolder turns listFiles pages into browser entries
 * and uses the page number as the continuation token.
 */
package com.norvitix.puremusic.drive.alist

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.DriveService
import com.norvitix.puremusic.drive.SimpleDriveFileData
import com.norvitix.puremusic.drive.model.AlistFile
import com.norvitix.puremusic.drive.model.AlistFileInfoResponse
import com.norvitix.puremusic.drive.model.AlistFileResponse
import com.norvitix.puremusic.drive.model.AlistUser
import com.norvitix.puremusic.drive.model.AlistUserInfoResponse
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import com.norvitix.puremusic.drive.model.WebDAVToken
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * A signed-in connection to an OpenList/Alist server (type 12): logs in with the folder's user
 * name and password (POST /api/auth/login), keeps the session token, and lists folders
 * (/api/fs/list), reads one file (/api/fs/get) and the user (/api/me) with it.
 */
class AlistSession(
    private val folderId: Long,
    private val token: WebDAVToken,
    private val client: HttpClient
) : DriveService {

    /**
     * Encoded as the JSON body of the login call, with the keys username and password.
     */
    @Serializable
    private class LoginRequest(val username: String, val password: String)

    @Serializable
    private class LoginData(val token: String? = null)

    /**
     * Every field has a default, so a sparse reply still decodes. A missing code stays 0 and is
     * reported as 401.
     */
    @Serializable
    private class LoginResponse(val code: Int = 0, val message: String? = null, val data: LoginData? = null)

    /**
     * Field names become the JSON keys, which is why per_page is written that way. password is
     * sent empty unless given.
     */
    @Serializable
    private class ListRequest(
        val path: String,
        val password: String = "",
        val page: Int,
        val per_page: Int,
        val refresh: Boolean
    )

    @Serializable
    private class GetRequest(val path: String, val password: String = "")

    /**
     * Replies carry fields these classes do not declare. Ignoring them keeps decoding from
     * failing.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Serializes login so calls that arrive together log in only once. The first caller to hold
     * the lock logs in, and the rest find the token already set.
     */
    private val mutex = Mutex()

    /**
     * Null until a login succeeds, then reused for every later request of this session.
     */
    private var authorization: String? = null

    private val baseUrl: String = token.url.trimEnd('/')

    /**
     * The session token of the server, logging in first when there is none; an anonymous
     * account (no user name) sends no token.
     */
    suspend fun getAuthorization(): String? = mutex.withLock {
        if (authorization == null && token.username.isNotEmpty()) {
            val response = client.post("$baseUrl/api/auth/login") {
                contentType(ContentType.Application.Json)
                setBody(json.encodeToString(LoginRequest.serializer(), LoginRequest(token.username, token.pwd)))
            }
            checkStatus(response)
            val login = json.decodeFromString(LoginResponse.serializer(), response.bodyAsText())
            // A reply can be HTTP 200 and still report failure in its code. A code of 200 without
            // a token also counts as a failed login.
            if (login.code != 200 || login.data?.token.isNullOrEmpty()) {
                throw DriveHttpException(if (login.code == 0) 401 else login.code, login.message ?: "login failed")
            }
            authorization = login.data!!.token
        }
        authorization
    }

    /**
     * One page of [path]: the entries and the next page number as the continuation token, or null
     * after the last page.
     */
    suspend fun listFiles(
        path: String,
        refresh: Boolean,
        continuationToken: String?,
        pageSize: Int
    ): Pair<List<AlistFile>, String?> {
        // The continuation token is the page number as text. Null or non-numeric text starts at
        // page 1.
        val page = continuationToken?.toIntOrNull() ?: 1
        val body = json.encodeToString(ListRequest.serializer(), ListRequest(path = path, page = page, per_page = pageSize, refresh = refresh))
        val response = postApi("/api/fs/list", body)
        val list = json.decodeFromString(AlistFileResponse.serializer(), response)
        if (list.code != 200) throw DriveHttpException(list.code, list.message ?: "list failed")
        val content = list.data?.content ?: emptyList()
        val total = list.data?.total ?: 0
        // With pageSize 100 and total 250, page 1 gives "2" and page 2 gives "3". Page 3 gives
        // null because 300 is not below 250. An empty page also ends paging.
        val next = if (content.isNotEmpty() && page * pageSize < total) (page + 1).toString() else null
        return content to next
    }

    suspend fun getFileInfo(path: String): AlistFile {
        val response = postApi("/api/fs/get", json.encodeToString(GetRequest.serializer(), GetRequest(path)))
        val info = json.decodeFromString(AlistFileInfoResponse.serializer(), response)
        // Throws on a failed code or on a reply without data, so a returned value is always a
        // file.
        if (info.code != 200 || info.data == null) throw DriveHttpException(info.code, info.message ?: "file not found")
        return info.data
    }

    suspend fun getUserInfo(): AlistUser {
        val auth = getAuthorization()
        val response = client.get("$baseUrl/api/me") {
            if (!auth.isNullOrEmpty()) header("Authorization", auth)
        }
        checkStatus(response)
        val user = json.decodeFromString(AlistUserInfoResponse.serializer(), response.bodyAsText())
        if (user.code != 200 || user.data == null) throw DriveHttpException(user.code, user.message ?: "user not found")
        return user.data
    }

    /**
     * Lists the folder [parent] (the configured root when null) for the file browser.
     */
    override suspend fun createFolder(parent: SimpleDriveFile?, flag: Boolean, i: Int, name: String?): Any? {
        // The root path is "/". The name argument carries the continuation token, and flag asks
        // the server to refresh its listing.
        val path = parent?.filePath ?: "/"
        val (items, next) = listFiles(path, refresh = flag, continuationToken = name, pageSize = 100)
        val files = items.map { item ->
            val filePath = if (path.endsWith("/")) path + item.name else "$path/${item.name}"
            SimpleDriveFile(
                item.name,
                0L,
                0L,
                item.size,
                filePath,
                filePath,
                item.isDir,
                WebDavFileLoader.buildFileUrl(folderId, token, filePath, item.modified)
            )
        }
        // The next token appears both inside the data and as the second value of the pair. The
        // root has an empty fileId.
        return SimpleDriveFileData(parent?.fileId ?: "", path, next, files) to next
    }

    override suspend fun resolveFileLink(link: String, codeId: String, path: String?): Any? {
        // Returns a failed Result instead of throwing, so callers must check the result.
        return Result.failure<String>(IllegalStateException("not support"))
    }

    /**
     * Getting the token first may run the login call before this request.
     */
    private suspend fun postApi(api: String, body: String): String {
        val auth = getAuthorization()
        val response = client.post(baseUrl + api) {
            contentType(ContentType.Application.Json)
            if (!auth.isNullOrEmpty()) header("Authorization", auth)
            setBody(body)
        }
        checkStatus(response)
        return response.bodyAsText()
    }

    private fun checkStatus(response: HttpResponse) {
        // Only the status code is carried. The reply text is not read here.
        if (!response.status.isSuccess()) throw DriveHttpException(response.status.value)
    }
}
