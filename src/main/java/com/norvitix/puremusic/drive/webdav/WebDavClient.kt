/*
 * Connects to a WebDAV server as a DriveService: it lists folders with PROPFIND and uploads files
 * with PUT, and both requests use basic auth from the token. The init block derives baseUrl from
 * the token URL, so that paths and hrefs returned by the server can be turned back into absolute
 * URLs. createFolder calls listChildren, which calls propFind, drops the entry for the queried
 * folder itself, and then maps each remaining resource into a SimpleDriveFile. resolveFileLink
 * builds the upload URL from either the given folder or the token root, and returns the response
 * body or a DriveHttpException.
 */
package com.norvitix.puremusic.drive.webdav

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.DriveService
import com.norvitix.puremusic.drive.FileContent
import com.norvitix.puremusic.drive.SimpleDriveFileData
import com.norvitix.puremusic.drive.model.DavResource
import com.norvitix.puremusic.drive.model.Multistatus
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.resources.getString
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.upload_to_server_permission_error
import io.ktor.client.HttpClient
import io.ktor.client.request.basicAuth
import io.ktor.client.request.header
import io.ktor.client.request.put
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.contentType
import io.ktor.http.encodeURLParameter
import kotlinx.serialization.decodeFromString
import nl.adaptivity.xmlutil.XmlDeclMode
import nl.adaptivity.xmlutil.serialization.XML
import nl.adaptivity.xmlutil.serialization.XmlConfig
import okio.Path.Companion.toPath

class WebDavClient(
    private val folderId: Long,
    private val token: WebDAVToken,
    private val httpClient: HttpClient,
    private val decodeDisplayName: Boolean,
) : DriveService {

    // Scheme, host and optional port of the server, used to resolve server-relative paths
    private var baseUrl: String
    init {
        val url = Url(token.url)
        baseUrl = if (url.specifiedPort > 0) {
            url.protocol.name + "://" + url.host + ":" + url.specifiedPort
        } else {
            url.protocol.name + "://" + url.host
        }
    }

    override suspend fun createFolder(
        file: SimpleDriveFile?,
        overwrite: Boolean,
        index: Int,
        path: String?
    ): Pair<SimpleDriveFileData, Nothing?> {
        // A null file means the root, so the token URL itself is listed; otherwise the file's
        // server-relative path is appended to baseUrl.
        val responses = if(file != null) {
            listChildren(baseUrl + file.filePath)
        } else {
            listChildren(token.url)
        }
        // Each href is resolved against baseUrl, and WebDavDriveEngine builds the file URL from
        // the same resource, the folder id and the modification time.
        val files = responses.map { response ->
            SimpleDriveFile(
                response.name,
                response.creationDate,
                response.lastModified,
                response.contentLength,
                response.path,
                baseUrl + response.href,
                response.isDirectory,
                WebDavDriveEngine.buildFileUrl(
                    baseUrl,
                    response,
                    folderId,
                    response.lastModified
                )
            )
        }

        // A root listing gets an empty fid and the path "/", and the second element of the pair is
        // always null.
        return SimpleDriveFileData(
            fid = file?.fileId ?: "",
            path = file?.filePath ?: "/",
            extentId1 = file?.extendId1,
            files
        ) to null
    }

    override suspend fun resolveFileLink(
        uploadFile: String,
        folder: String,
        uploadName: String?
    ): Result<String> {
        return try {
            val file = uploadFile.toPath()
            // An empty folder and "/" both upload under the token URL rather than under baseUrl.
            val isOnRoot = folder.isEmpty() || folder == "/"
            // Only the encoded file name goes into the URL; the local directory of uploadFile is
            // not sent.
            val encodedName = file.name.encodeURLParameter()

            val url = if (!isOnRoot) {
                // The slash check avoids a doubled or missing separator, e.g. folder /music with
                // a.mp3 gives baseUrl/music/a.mp3.
                if (folder.endsWith("/")) {
                    baseUrl + folder + encodedName
                } else {
                    baseUrl + folder + "/" + encodedName
                }

            } else {
                if (token.url.endsWith("/")) {
                    token.url + encodedName
                } else {
                    token.url + "/" + encodedName
                }
            }

            // The file content is sent as text/plain whatever the file type.
            val response: HttpResponse = httpClient.put(url) {
                setBody(FileContent(file))
                contentType(ContentType.Text.Plain)
                basicAuth(token.username, token.pwd)
            }

            if (response.status.value in (200..299)) {
                val s = response.bodyAsText()
                Result.success(s)
            } else {
                // A 404 on the root is reported with the localized permission message instead of
                // the generic status text.
                if (isOnRoot && response.status.value == 404) {
                    val errString = getString(Res.string.upload_to_server_permission_error)
                    Result.failure(
                        DriveHttpException(
                        response.status.value, errString)
                    )
                } else {
                    Result.failure(
                        DriveHttpException(
                        response.status.value, "http error ${response.status.value} $url")
                    )
                }
            }

        } catch (e: Exception) {
            // Request and path errors are returned as a failed Result rather than thrown.
            Result.failure(e)
        }
    }

    suspend fun listChildren(folderUrl: String): List<DavResource> {
        // A null result from propFind gives an empty list, while a non-2xx status propagates as
        // DriveHttpException.
        val responses = propFind(folderUrl)

        return buildList {
            // The server may name the folder with or without a trailing slash, so all three
            // spellings are compared against the encoded path.
            val folderPathFromPath = Url(folderUrl).encodedPath
            // Skip the entry describing the requested folder itself
            responses?.forEach { response ->
                if (response.path != folderPathFromPath && response.path != "$folderPathFromPath/" && "${response.path}/" != folderPathFromPath) {
                    add(response)
                }
            }
        }
    }

    private suspend fun propFind(path: String): List<DavResource>? {
        // allprop requests every property of the folder and of its members.
        val propfindRequestBody = """<?xml version="1.0" encoding="utf-8"?>
<D:propfind xmlns:D="DAV:">
    <D:allprop/>
</D:propfind>""".trimIndent()


        val uri = Url(path)
        // Paths containing segments that start with "#" or "." are not queried
        for (p in uri.rawSegments){
            // Returning null here skips the request entirely, and listChildren then returns an
            // empty list.
            if (p.startsWith("#") || p.startsWith(".")) {
                return null
            }
        }

        val response: HttpResponse = httpClient.request(uri) {
            method = HttpMethod("PROPFIND")
            setBody(propfindRequestBody)
            contentType(ContentType.Text.Xml)
            // Depth 1 limits the reply to the folder and its direct members, which is why
            // listChildren drops the folder's own entry.
            header("Depth", "1")
            basicAuth(token.username, token.pwd)
        }

        if (response.status.value in (200..299)) {
            val xml = XML.compat { configureXml() }
            val multiStatus = xml
                .decodeFromString<Multistatus>(response.bodyAsText())
            // A multistatus without responses gives null, which listChildren also treats as empty.
            return multiStatus.responses?.map { DavResource(it, decodeDisplayName) }
        }
        throw DriveHttpException(response.status.value)
    }

    /**
     * Unknown child elements are ignored and non-pedantic parsing is used, so extra server
     * properties do not fail decoding.
     */
    private fun XmlConfig.CompatBuilder.configureXml() {
        autoPolymorphic = true
        xmlDeclMode = XmlDeclMode.Minimal
        defaultPolicy {
            pedantic = false
            ignoreUnknownChildren()
        }
    }

}
