/*
 * Serves Coil image requests through a Ktor client and picks headers and target by URL. A URL with
 * a sourceId is resolved through its folder's drive factory into a request that is applied to the
 * builder. Other URLs get the API headers, the gxUrl headers or none, and are sent as GET.
 * Requests for type-6 folders share one permit, and every exit after it is taken passes the guard
 * to releaseAfterDelay.
 */
package com.norvitix.puremusic.download

import coil3.network.HttpException
import coil3.network.NetworkClient
import coil3.network.NetworkRequest
import coil3.network.NetworkResponse
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.UploadRequest
import com.norvitix.puremusic.media.MediaComponents
import com.norvitix.puremusic.media.util.LyricUtilV2
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.takeFrom
import java.io.IOException
import kotlinx.coroutines.sync.Semaphore

/**
 * 图片 Downloader：管理 sourceId → 网盘 getRequestInfo → apply headers → execute。
 */
class HttpImageDownloader(
    private val httpClient: HttpClient,
    private val gxUrl: String,
    private val imageGXHeader: Map<String, List<String>>,
) : NetworkClient {

    /**
     * One permit is shared by all type-6 requests of this downloader; if any later path failed to
     * give it back, the next type-6 request would wait forever.
     */
    private val semaphore = Semaphore(1)

    override suspend fun <T> executeRequest(
        source: NetworkRequest,
        block: suspend (NetworkResponse) -> T,
    ): T {
        val ktorUrl = Url(source.url)
        val sourceId = ktorUrl.parameters["sourceId"]

        val builder = HttpRequestBuilder()
        for ((k, v) in source.headers.asMap()) for (x in v) builder.headers.set(k, x)

        var folder: Folder? = null
        // Stays null unless a permit was taken, yet releaseAfterDelay is called on it on every
        // path, for every kind of request.
        var semaphoreHeld: SemaphoreGuard? = null
        if (sourceId != null) {
            folder = MediaComponents.folderRepository().getFolder(sourceId.toLong())
            if (folder != null) {
                // 类型为 6 的网盘请求逐个执行
                if (folder.type == 6) {
                    semaphore.acquire()
                    semaphoreHeld = SemaphoreGuard(semaphore, false)
                }
                val result = try {
                    DriveFactoryRegistry.getFactory(folder.type)
                        .getRequestInfo(folder, source.url)
                } catch (e: Exception) {
                    semaphoreHeld.releaseAfterDelay(0)
                    throw e
                }
                // A failed Result still holds the permit, so it is handed back before the
                // IOException is thrown.
                if (result.isFailure) {
                    semaphoreHeld.releaseAfterDelay(0)
                    throw IOException("drive getRequestInfo error")
                }
                try {
                    builder.applyRequest(result.getOrThrow() as UploadRequest, folder)
                } catch (e: Exception) {
                    semaphoreHeld.releaseAfterDelay(0)
                    throw e
                }
            }
        } else when {
            // Checked before the gxUrl prefix, so a URL that matches both gets only the API
            // headers.
            source.url.contains("sourceType=api") -> {
                builder.headers.appendHeaders(LyricUtilV2.parseApiHeaders())
                builder.url.takeFrom(source.url)
                builder.method = HttpMethod.parse("GET")
            }
            source.url.startsWith(gxUrl) -> {
                builder.headers.appendHeaders(imageGXHeader)
                builder.url.takeFrom(source.url)
                builder.method = HttpMethod.parse("GET")
            }
            else -> {
                builder.url.takeFrom(source.url)
                builder.method = HttpMethod.parse("GET")
            }
        }

        try {
            return HttpStatement(builder, httpClient).execute { res ->
                val result = res.fetchResponse()
                val value = block(result)
                // Runs only after block has consumed the response, so a type-6 request keeps the
                // permit until its body has been read.
                semaphoreHeld.releaseAfterDelay(0)
                value
            }
        } catch (e: Exception) {
            when (e) {
                is HttpException -> {
                    // 403 时延迟释放
                    if (e.response.code == 403) {
                        // A 403 passes 3000 rather than 0; every other failure passes 0, and the
                        // exception is rethrown in every case.
                        semaphoreHeld.releaseAfterDelay(3000)
                    } else {
                        semaphoreHeld.releaseAfterDelay(0)
                    }
                }
                else -> semaphoreHeld.releaseAfterDelay(0)
            }
            throw e
        }
    }
}
