/*
 * Fetches a cover image URL and download URLs for files on Aliyun Drive's open API and Baidu's
 * pan.baidu.com API through Ktor. Each public function wraps a private request function that
 * returns a Result. On a DriveHttpException with a matching code, it refreshes the token or waits,
 * then retries once; any failure that remains becomes null. Each provider has its own Mutex, so
 * requests to one provider run one at a time, including the cache lookup. Download URLs are read
 * from and written to urlCacheDao, keyed by file id, with an expiration in epoch milliseconds.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.db.model.DriveFileDownUrlInfo
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveEngine2
import com.norvitix.puremusic.drive.DriveException
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.DriveHeaders
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.ADriveItem
import com.norvitix.puremusic.drive.model.BaiduFileResponse
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.model.ADriveCommonErrorResponse
import com.norvitix.puremusic.model.ApiErrorResponse
import com.norvitix.puremusic.util.Logger2

import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.Url
import io.ktor.http.contentType

import kotlin.time.Clock
import kotlin.time.ExperimentalTime

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

@OptIn(ExperimentalTime::class, ExperimentalSerializationApi::class)
object DriveUrlFetcher {
    /**
     * Serializes both Aliyun request functions. Kotlin's Mutex is not reentrant, so the retries in
     * the public wrappers work only because they run after the first locked call has returned.
     */
    private val aliyunMutex = Mutex()
    /**
     * The lenient parser for response bodies, so that extra server fields do not fail decoding.
     * Request bodies are encoded with the default Json instead.
     */
    val json = Json { ignoreUnknownKeys = true }

    /**
     * Returns the audio cover URL of a file, or null. The 401 and 429 cases each allow exactly one
     * retry, and a second failure is swallowed by getOrNull.
     */
    suspend fun getADriveFileInfo(
        client: HttpClient,
        sourceId: Long,
        headers: Map<String, String>?,
        driveId: String,
        fileId: String,
        folder: Folder?
    ): String? {
        return requestADriveFileInfo(client, sourceId, headers, driveId, fileId, folder)
            .getOrElse {
                // Only a DriveHttpException carries a code checked here. Every other failure,
                // including a missing cover URL, yields null without a retry.
                when(it) {
                    is DriveHttpException -> {
                        when(it.code) {
                            // On an auth failure the token is refreshed through a drive engine
                            // built for this folder. The retry then uses freshly built OAuth2
                            // headers instead of the caller's stale ones.
                            401 -> {
                                val factory = DriveFactoryRegistry.getFactory(6)
                                // Without a folder no engine can be built to refresh the token, so
                                // the whole function returns null here.
                                if (folder == null) return null
                                (factory.createDriveEngine(folder)!! as DriveEngine2).refreshToken()
                                requestADriveFileInfo(client, sourceId, DriveHeaders.getOAuth2Headers(folder),
                                    driveId, fileId, folder).getOrNull()
                            }
                            // On a rate limit it waits one second and retries once with the
                            // original headers.
                            429 -> {
                                delay(1000)
                                requestADriveFileInfo(
                                    client, sourceId, headers,
                                    driveId, fileId, folder
                                ).getOrNull()
                            }
                            else -> null
                        }
                    }
                    else -> null
                }
            }
    }

    /**
     * Same retry scheme as getADriveFileInfo, but it returns the cached or newly fetched download
     * URL record.
     */
    suspend fun getADriveDownloadUrl(
        client: HttpClient,
        sourceId: Long,
        headers: Map<String, String>?,
        driveId: String,
        fileId: String,
        folder: Folder?
    ): DriveFileDownUrlInfo? {
        return requestADriveDownloadUrl(client, sourceId, headers, driveId, fileId, folder)
            .getOrElse {
                when(it) {
                    is DriveHttpException -> {
                        when(it.code) {
                            401 -> {
                                // Mirrors the 401 path of getADriveFileInfo: refresh, then retry
                                // once with new OAuth2 headers.
                                val factory = DriveFactoryRegistry.getFactory(6)
                                if (folder == null) return null
                                (factory.createDriveEngine(folder)!! as DriveEngine2).refreshToken()

                                requestADriveDownloadUrl(client, sourceId, DriveHeaders.getOAuth2Headers(folder),
                                    driveId, fileId, folder).getOrNull()
                            }
                            429 -> {
                                delay(1000)
                                requestADriveDownloadUrl(
                                    client, sourceId, headers,
                                    driveId, fileId, folder
                                ).getOrNull()
                            }
                            else -> null
                        }
                    }
                    else -> null
                }
            }
    }

    /**
     * Serializes Baidu requests separately, so Aliyun and Baidu lookups can run at the same time.
     */
    private val baiduMutex = Mutex()
    /**
     * Returns a Baidu download URL with the access token appended as a query parameter, or null.
     */
    suspend fun getBaiduDownloadUrl(
        client: HttpClient,
        sourceId: Long,
        accessToken: String,
        fileId: String,
        folder: Folder?
    ): String? {
        return requestBaiduDownloadUrl(client, sourceId, accessToken, fileId, folder)
            .getOrElse {
                when(it) {
                    is DriveHttpException -> {
                        when(it.code) {
                            // Codes 111 and 429 both trigger a token refresh and one retry, with
                            // no delay before it.
                            111, 429 -> {
                                val factory = DriveFactoryRegistry.getFactory(6)
                                if (folder == null) return null
                                (factory.createDriveEngine(folder)!! as DriveEngine2).refreshToken()
                                // Takes access_token from the refreshed OAuth2 headers. If the key
                                // is missing, the retry is sent with an empty token.
                                DriveHeaders.getOAuth2Headers(folder)["access_token"]
                                    .let { requestBaiduDownloadUrl(client, sourceId, it ?: "", fileId, folder) }
                                    .getOrNull()
                            }
                            else -> null
                        }
                    }
                    else -> null
                }
            }
    }

    /**
     * Posts drive_id and file_id and succeeds only when the response carries audio cover metadata.
     */
    private suspend fun requestADriveFileInfo(
        client: HttpClient,
        sourceId: Long,
        headers: Map<String, String>?,
        driveId: String,
        fileId: String,
        folder: Folder?
    ): Result<String> = aliyunMutex.withLock {
        try {
            val response: HttpResponse =
                client.prepareRequest {
                    method = HttpMethod.Post
                    url("https://openapi.aliyundrive.com/adrive/v1.0/openFile/get")
                    contentType(ContentType.Application.Json)
                    setBody(Json.encodeToString(buildJsonObject {
                        put("drive_id", driveId)
                        put("file_id", fileId)
                    }))
                    // Caller headers are copied onto the request last, so they can override
                    // headers set earlier in this block.
                    headers?.forEach { (k, v) -> this.headers[k] = v }
                }.execute()
            val statusCode = response.status.value
            if (statusCode in 200..299) {
                val item = response.body<ADriveItem>()
                val coverUrl = item.videoPreviewMetadata?.audio_music_meta?.coverUrl
                if (coverUrl != null) {
                    Result.success(coverUrl)
                } else {
                    Napier.d("get file info cover url null")
                    // A success response without a cover URL is reported as a plain
                    // IllegalStateException. The wrapper therefore returns null without retrying.
                    Result.failure(IllegalStateException())
                }
            } else {
                // If the error body does not parse, a bare DriveHttpException with the status code
                // is returned. That is the only form the wrappers inspect for 401 or 429.
                val errResponse = try {
                    response.body<ADriveCommonErrorResponse>()
                } catch (ee: Exception) {
                    return Result.failure(DriveHttpException(statusCode))
                }
                val errMsg = "阿里云盘:${errResponse.code}-${errResponse.message}"
                Logger2.log(
                    "DriveInfoQueue",
                    "getADriveRealDownUrl error $statusCode $errResponse", true
                )
                Result.failure(ApiErrorResponse(statusCode, errMsg))
            }
        } catch (e: Exception) {
            // Network and decoding exceptions are wrapped in the Result rather than thrown to the
            // caller.
            Result.failure(e)
        }
    }

    /**
     * Checks the URL cache first, then asks Aliyun for a download URL and caches the answer.
     */
    private suspend fun requestADriveDownloadUrl(
        client: HttpClient,
        sourceId: Long,
        headers: Map<String, String>?,
        driveId: String,
        fileId: String,
        folder: Folder?
    ): Result<DriveFileDownUrlInfo> = aliyunMutex.withLock {
        Napier.d("get url by ${fileId}")
        try {
            // The cache is keyed by fileId alone, so the same file id fetched for another source
            // shares this entry.
            val downloadUrl = DatabaseHolder.database().urlCacheDao().findByName(fileId)
            if (downloadUrl != null) {
                // An entry counts as fresh only while its expiration, in epoch ms, is strictly
                // later than now. An expired entry falls through and is refetched.
                if (downloadUrl.expiration > Clock.System.now().toEpochMilliseconds()) {
                    Napier.d("load url from db cache ${fileId} ${downloadUrl.url}")
                    // Returning from inside withLock is a non-local return from an inline lambda.
                    // The lock is still released, and the finally block still logs.
                    return Result.success(downloadUrl)
                } else {
                    Napier.d("load url from db cache expiration ${fileId} ${downloadUrl.url}")
                }
            }
            try {
                val response: HttpResponse =
                    client.prepareRequest {
                        method = HttpMethod.Post
                        url("https://openapi.aliyundrive.com/adrive/v1.0/openFile/getDownloadUrl")
                        contentType(ContentType.Application.Json)
                        setBody(Json.encodeToString(buildJsonObject {
                            put("drive_id", driveId)
                            put("file_id", fileId)
                            // Asks for a link lifetime of 115200 seconds, which is 32 hours.
                            put("expire_sec", 115200)
                        }))
                        headers?.forEach { (k, v) -> this.headers[k] = v }
                    }.execute()
                val statusCode = response.status.value
                if (statusCode in 200..299) {
                    val jsonString = response.bodyAsText()
                    val temp = json.parseToJsonElement(jsonString)
                    val expiration = temp.jsonObject["expiration"]?.jsonPrimitive?.content
                    val downUrl = temp.jsonObject["url"]?.jsonPrimitive?.content
                    // A missing or non-numeric size becomes 0 rather than failing the request.
                    val size = temp.jsonObject["size"]?.jsonPrimitive?.longOrNull ?: 0
                    // Both fields are required to build the cache record. Without them the call
                    // fails with no retry.
                    if (expiration == null || downUrl == null) {
                        return Result.failure(IllegalStateException())
                    }
                    // The reported expiration is parsed with a literal Z pattern into epoch
                    // milliseconds.
                    var time = DateFormatUtil.parseDate(expiration, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    // If that time is already past, the expiry is taken instead from the
                    // x-oss-expires query parameter of the URL, converted from seconds to
                    // milliseconds. A missing parameter gives 0, which makes the cached entry
                    // stale at once.
                    if (time <= Clock.System.now().toEpochMilliseconds()) {
                        val urlParams = URLBuilder(downUrl).parameters
                        val expireSec = urlParams["x-oss-expires"]?.toLong() ?: 0
                        time = expireSec * 1000
                    }
                    val driveFileDownUrlInfo = DriveFileDownUrlInfo(fileId, sourceId, downUrl, time, size)
                    // The entry is cached before success is returned, so later calls for this file
                    // id can skip the network until the entry expires.
                    DatabaseHolder.database().urlCacheDao().insert(driveFileDownUrlInfo)
                    Napier.d("get adrive down url success $downUrl")
                    Result.success(driveFileDownUrlInfo)
                } else {
                    val errResponse = try {
                        response.body<ADriveCommonErrorResponse>()
                    } catch (ee: Exception) {
                        return Result.failure(DriveHttpException(statusCode))
                    }
                    Logger2.log(
                        "DriveInfoQueue",
                        "getADriveRealDownUrl error $statusCode $errResponse", true
                    )
                    val errMsg = "阿里云盘:${errResponse.code}-${errResponse.message}"
                    Result.failure(ApiErrorResponse(statusCode, errMsg))
                }
            } catch (e: Exception) {
                // Any exception from the request, parsing or cache insert ends up here as a
                // failure.
                Napier.d("getADriveRealDownUrl error ${e.message}")
                Result.failure(e)
            }
        } finally {
            Napier.d("get url by ${fileId} finish")
        }
    }

    /**
     * Returns a URL with the token appended. The cache stores the bare dlink, and on each hit the
     * caller's current token is appended.
     */
    private suspend fun requestBaiduDownloadUrl(
        client: HttpClient,
        sourceId: Long,
        accessToken: String,
        fileId: String,
        folder: Folder?
    ): Result<String> = baiduMutex.withLock {
        val downloadUrl = DatabaseHolder.database().urlCacheDao().findByName(fileId)
        if (downloadUrl != null) {
            if (downloadUrl.expiration > Clock.System.now().toEpochMilliseconds()) {
                Napier.d("load url from db cache ${fileId} ${downloadUrl.url}")
                return Result.success(downloadUrl.url + "&access_token=${accessToken}")
            } else {
                Napier.d("load url from db cache expiration ${fileId} ${downloadUrl.url}")
            }
        }
        try {
            val response: HttpResponse =
                client.prepareRequest {
                    // method=filemetas sits in the URL literal, and the other query parameters are
                    // appended after it.
                    url("https://pan.baidu.com/rest/2.0/xpan/multimedia?method=filemetas")
                    parameter("access_token", accessToken)
                    // fsids must be a JSON-style array, so a single id such as 42 is sent as [42].
                    parameter("fsids", "[${fileId}]")
                    parameter("dlink", "1")
                    method = HttpMethod.Get
                }.execute()
            val statusCode = response.status.value
            if (statusCode in 200..299) {
                val json = response.bodyAsText()
                val baiduFileResponse = this@DriveUrlFetcher.json.decodeFromString<BaiduFileResponse>(json)
                // Baidu reports some errors inside a 200 response. A nonzero errno becomes a
                // DriveException, which the wrapper does not retry because it checks only for
                // DriveHttpException.
                if (baiduFileResponse.errno != 0) {
                    Napier.d("baidu_drive_file_meta_server_error " + baiduFileResponse.errno)
                    val errMsg = "百度云盘:${baiduFileResponse.errno}-${baiduFileResponse.errmsg}"
                    return Result.failure(
                        DriveException(
                            baiduFileResponse.errno, errMsg))
                } else {
                    val baiDuFileDownUrlInfos = baiduFileResponse.list
                    val downUrl = baiDuFileDownUrlInfos?.firstOrNull()?.dlink
                    // An empty list or a blank dlink of the first entry is a failure. Only the
                    // first file's link is used.
                    if (baiDuFileDownUrlInfos.isNullOrEmpty() || downUrl.isNullOrEmpty()) {
                        return Result.failure(IllegalStateException())
                    } else {
                        val baiduFileDownUrlInfo = baiDuFileDownUrlInfos[0]
                        val size: Long = baiduFileDownUrlInfo.size
                        val parameters = Url(downUrl).parameters
                        // dstime is read as epoch seconds and expires as a number with a unit
                        // suffix.
                        var expires = parameters["expires"]
                        var dstime = parameters["dstime"]
                        var expiration: Long = 0
                        try {
                            if (expires != null && dstime != null) {
                                expiration = when {
                                    // Example: dstime=1000 and expires=8h give 1000*1000 +
                                    // 8*3600000 = 29800000 ms. The sum is computed in Float, then
                                    // truncated to Long.
                                    expires.endsWith("h") -> ((dstime.toLong() * 1000).toFloat() + expires.dropLast(1).toFloat() * 60 * 60 * 1000).toLong()
                                    expires.endsWith("m") -> ((dstime.toLong() * 1000).toFloat() + expires.dropLast(1).toFloat() * 60 * 1000).toLong()
                                    expires.endsWith("s") -> ((dstime.toLong() * 1000).toFloat() + expires.dropLast(1).toFloat() * 1000).toLong()
                                    expires.endsWith("d") -> ((dstime.toLong() * 1000).toFloat() + expires.dropLast(1).toFloat() * 24 * 60 * 60 * 1000).toLong()
                                    else -> 0L
                                }
                            }
                        } catch (e: Throwable) {
                        }
                        // An expiration left at 0 means no cache entry. This happens with an
                        // unknown suffix, missing parameters, or a parse error swallowed above,
                        // and the URL is still returned.
                        if (expiration > 0) {
                            DatabaseHolder.database().urlCacheDao().insert(
                                DriveFileDownUrlInfo(
                                    fileId, sourceId,
                                    downUrl, expiration, size
                                )
                            )
                        }
                        // The token is appended with &, which assumes the dlink already has a
                        // query string.
                        Result.success(downUrl + "&access_token=${accessToken}")
                    }
                }
            } else {
                Napier.d("baidu_drive_file_meta_http_error ${statusCode}")
                // Only this path produces a DriveHttpException, so the 111 and 429 codes checked
                // by the wrapper must arrive as HTTP status codes.
                Result.failure(DriveHttpException(statusCode))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
