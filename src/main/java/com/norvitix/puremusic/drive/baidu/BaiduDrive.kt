/*
 * Browses and uploads files on Baidu's cloud drive through its REST API, using a shared Ktor
 * client and an OAuth access token. Listing goes through fetchItems, which fetches one page of a
 * folder by start offset; createFolder and listPage wrap it and turn a full page into the next
 * offset token. Uploading makes three calls in a fixed order: resolveFileLink hashes the file and
 * sends precreate, uploadSlice posts the bytes under the returned upload id, and createRemoteFile
 * commits them with the same hash and id. Errors become DriveHttpException carrying the HTTP
 * status or the body's errno.
 */
package com.norvitix.puremusic.drive.baidu

import com.norvitix.puremusic.drive.DriveService
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.SimpleDriveFileData
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.drive.model.BaiduDriveItem
import com.norvitix.puremusic.drive.model.BaiduFileResponse
import com.norvitix.puremusic.drive.model.BaiduPreCreateResponse
import com.norvitix.puremusic.drive.model.BaiduUploadResponse
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import com.norvitix.puremusic.media.util.NetworkClients

import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.encodeURLParameter
import io.ktor.http.parameters

import korlibs.crypto.MD5

import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath
import okio.buffer

/**
 * The access token is added to every request, and folderId is used only to build each listed
 * item's metadata URL.
 */
class BaiduDrive(
    private val folderId: Long,
    private val authToken: Auth2Token,
    private val httpClient: HttpClient
) : DriveService {

    /**
     * Lists one page of the given folder, or of the root when item is null, and maps each entry to
     * a SimpleDriveFile whose id is the fsId string.
     */
    override suspend fun createFolder(item: SimpleDriveFile?, isFavorite: Boolean, limit: Int, lastId: String?): Pair<SimpleDriveFileData?, String?> {
        var path = item?.filePath ?: "/"
        val baiduItems = fetchItems(path, lastId, limit, false)
        val list = baiduItems.map {
            // The root is joined separately so child paths read "/a.mp3" rather than "//a.mp3".
            val ePath = if (path == "/") {
                "/" + it.serverFilename
            } else {
                "$path/${it.serverFilename}"
            }
            // Both timestamps are scaled by 1000, so 1700000000 becomes 1700000000000, and isdir
            // equal to 1 marks a directory.
            SimpleDriveFile(it.serverFilename ?: "", it.serverCtime * 1000, it.serverMtime * 1000, it.size, ePath, it.fsId.toString(), it.isdir == 1, BaiduPaths.getFileMetasUrl(it.fsId, folderId))
        }
        // A full page means more items may follow; the next start offset is returned as the page token
        return SimpleDriveFileData(
            item?.fileId ?: "", path, item?.extendId1, list
        ) to if (list.size > limit - 1) {
            // The token is a running offset: with limit 50, a full first page gives "50", and a
            // full page after lastId "50" gives "100"; a non-numeric lastId makes toInt throw.
            if (lastId == null) {
                "$limit"
            } else {
                "${limit + lastId.toInt()}"
            }
        } else {
            // A page shorter than limit ends the listing, so no token is returned.
            null
        }
    }

    /**
     * lastId is used directly as the start offset, defaulting to 0; isFavorite adds folder=1 to
     * the query.
     */
    suspend fun fetchItems(path: String, lastId: String?, limit: Int, isFavorite: Boolean): List<BaiduDriveItem> {
        var newPath = path
        var startIndex = lastId ?: "0"
        val url = "https://pan.baidu.com/rest/2.0/xpan/file?method=list&access_token=${authToken.accessToken}&dir=${newPath.encodeURLParameter()}&start=${startIndex}&limit=${limit}" + if (isFavorite) {
            "&folder=1"
        } else {
            ""
        }
        val items = ArrayList<BaiduDriveItem>()
        val response = httpClient.request{
            url(url)
            method = HttpMethod.Get
        }

        // A 2xx reply can still carry an API error, so errno is checked first; a missing or empty
        // list yields an empty result.
        return if (response.status.value in 200..299) {
            val baiduFileResponse: BaiduFileResponse = response.body()
            if (baiduFileResponse.errno != 0) {
                throw DriveHttpException(baiduFileResponse.errno)
            }
            val fileList = baiduFileResponse.list
            if (!fileList.isNullOrEmpty()) {
                for (fileItem in fileList) {
                    items.add(fileItem)
                }
            }
            return items
        } else if (response.status.value == 429) {
            // Retry-After is only logged; the caller still gets an exception with status 429.
            val retryAfter = response.headers["Retry-After"]
            if (retryAfter != null) {
                Napier.d(retryAfter)
            }
            throw DriveHttpException(response.status.value)
        } else {
            throw DriveHttpException(response.status.value)
        }
    }

    /**
     * Any exception in the chain, such as an unreadable file or a missing upload id, is returned
     * as a failure instead of thrown; on success the value is the upload id.
     */
    override suspend fun resolveFileLink(localPath: String, name: String, folderId: String?): Result<String> {
        try {
            val url = "https://pan.baidu.com/rest/2.0/xpan/file?method=precreate&access_token=${authToken.accessToken}"
            val path = localPath.toPath()
            val source = FileSystem.SYSTEM.source(path).buffer()
            val digest = MD5.create()
            // The file is hashed in 4 KiB chunks, and read returning -1 at end of file ends the
            // loop.
            val byteArray = ByteArray(1024 * 4)
            var read = source.read(byteArray)
            while (read > 0) {
                digest.update(byteArray, 0, read)
                read = source.read(byteArray)
            }
            // The whole file is one block, so this single MD5 forms block_list and must match the
            // one sent to create.
            val blockMd5 = digest.digest().hexLower
            source.close()
            val size = FileSystem.SYSTEM.metadata(path).size
            // Uploads land under /apps/PureMusic with only the local file name, so files with the
            // same name target the same remote path.
            val parameters = hashMapOf(
                "method" to "precreate",
                "access_token" to authToken.accessToken,
                "path" to "/apps/PureMusic/${path.name}",
                "size" to "$size",
                "isdir" to "0",
                "block_list" to "[\"${blockMd5}\"]",
                "autoinit" to "1",
                "rtype" to "1",
            )
            val response = httpClient.submitForm(url = url, formParameters = parameters {
                for ((key, value) in parameters) {
                    append(key, value)
                }
            })
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val baiduResponse = response.body<BaiduPreCreateResponse>()
            if (baiduResponse.errno != 0) {
                return Result.failure(DriveHttpException(baiduResponse.errno))
            }

            return uploadSlice(path, baiduResponse.uploadId!!, blockMd5)
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    // Uploads the whole file as a single part (partseq 0)
    private suspend fun uploadSlice(path: Path, uploadId: String, blockMd5: String): Result<String>  {
        // Parameters travel in the query string and the bytes as the multipart field "file"; the
        // whole file is read into memory first.
        val url = "https://d.pcs.baidu.com/rest/2.0/pcs/superfile2"
        val parameters = hashMapOf(
            "method" to "upload",
            "access_token" to authToken.accessToken,
            "type" to "tmpfile",
            "path" to "/apps/PureMusic/${path.name}",
            "uploadid" to uploadId,
            "partseq" to "0"
        )
        val response = httpClient.request {
            method = HttpMethod.Post
            url(url)
            for ((key, value) in parameters) {
                parameter(key, value ?: "")
            }

            val byteArray = FileSystem.SYSTEM.source(path).buffer().use {
                it.readByteArray()
            }
            setBody(MultiPartFormDataContent(formData {
                append("file", byteArray, Headers.build {
                    append(HttpHeaders.ContentDisposition, "filename=\"${path.name}\"")
                })
            }))
            method = HttpMethod.Post
        }
        if (response.status.value !in 200..299) {
            return Result.failure(DriveHttpException(response.status.value))
        }
        val text = response.bodyAsText()
        // A non-zero errno turns a 2xx reply into a failure before the commit step runs.
        val baiduResponse = NetworkClients.json.decodeFromString(BaiduUploadResponse.serializer(), text)
        if (baiduResponse.errno != 0) {
            return Result.failure(DriveHttpException(baiduResponse.errno))
        }
        return createRemoteFile(path, blockMd5, uploadId)
    }

    /**
     * Commits the upload: path, block_list and uploadid must match the precreate call; the size is
     * read from disk again here.
     */
    private suspend fun createRemoteFile(path: Path, blockMd5: String, uploadId: String): Result<String> {
        val url = "https://pan.baidu.com/rest/2.0/xpan/file?method=create&access_token=${authToken.accessToken}"
        val parameters = hashMapOf(
            "method" to "create",
            "access_token" to authToken.accessToken,
            "path" to "/apps/PureMusic/${path.name}",
            "size" to """${FileSystem.SYSTEM.metadata(path).size}""",
            "isdir" to "0",
            "block_list" to "[\"${blockMd5}\"]",
            "uploadid" to uploadId,
        )
        val response = httpClient.submitForm(url = url, formParameters = parameters {
            for ((key, value) in parameters) {
                append(key, value)
            }
        })
        if (response.status.value !in 200..299) {
            return Result.failure(DriveHttpException(response.status.value))
        }
        val text = response.bodyAsText()
        val baiduResponse = NetworkClients.json.decodeFromString(BaiduUploadResponse.serializer(), text)
        if (baiduResponse.errno != 0) {
            return Result.failure(DriveHttpException(baiduResponse.errno))
        }
        // Success returns the upload id, not a remote path or link.
        return Result.success(uploadId)
    }

    /**
     * Same paging rule as createFolder but returns raw items, e.g. limit 100, lastId "200" and 100
     * items give "300".
     */
    suspend fun listPage(path: String, lastId: String?, limit: Int, isFavorite: Boolean): Pair<List<BaiduDriveItem>, String?>  {
        val baiduItems = fetchItems(path, lastId, limit, false)
        return baiduItems to if (baiduItems.size > limit - 1) {
            if (lastId == null) {
                "$limit"
            } else {
                "${limit + lastId.toInt()}"
            }
        } else {
            null
        }
    }

    companion object
}
