package com.norvitix.puremusic.download

import a.i.h
import a.i.j
import a.i.t
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveFactoryRegistry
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
) : j {

    private val semaphore = Semaphore(1)

    override suspend fun <T> a(
        source: t,
        block: suspend (HttpResponse) -> T,
    ): T {
        val ktorUrl = Url(source.a())
        val sourceId = ktorUrl.parameters["sourceId"]

        val builder = HttpRequestBuilder()
        for ((k, v) in source.b().a()) for (x in v) builder.headers.set(k, x)

        var folder: Folder? = null
        var semaphoreHeld: SemaphoreGuard? = null
        // Without a sourceId the request uses the source Url directly; with one whose folder is
        // not found, the builder gets no url or method from this branch.
        if (sourceId != null) {
            folder = MediaComponents.folderRepository().getFolder(sourceId.toLong())
            if (folder != null) {
                // 类型为 6 的网盘请求逐个执行
                if (folder.driveType == 6) {
                    // The semaphore has one permit, so drive type 6 requests run one at a time
                    // until the permit is released.
                    semaphore.acquire()
                    semaphoreHeld = SemaphoreGuard(semaphore, false)
                }
                val result = DriveFactoryRegistry.getFactory(folder.driveType)
                    .getRequestInfo(folder, source.a())
                // The permit must be released before throwing, or every later type 6 request would
                // wait forever.
                if (result.isFailure) {
                    releaseAfterDelay(semaphoreHeld, 0)
                    throw IOException("drive getRequestInfo error")
                }
                applyRequest(builder, result.getOrThrow(), folder)
            }
        } else when {
            source.a().contains("sourceType=api") -> {
                appendHeaders(builder.headers, LyricUtilV2.ApiHelper.parseApiHeaders())
                builder.url.takeFrom(source.a())
                builder.method = HttpMethod.parse("GET")
            }
            source.a().startsWith(gxUrl) -> {
                appendHeaders(builder.headers, imageGXHeader)
                builder.url.takeFrom(source.a())
                builder.method = HttpMethod.parse("GET")
            }
            else -> {
                builder.url.takeFrom(source.a())
                builder.method = HttpMethod.parse("GET")
            }
        }

        try {
            // The permit is released inside execute, after the block has consumed the response, so
            // the next type 6 request starts only once this body is read.
            return HttpStatement(builder, httpClient).execute { res ->
                val result = fetchResponse(res)
                val value = block(result)
                releaseAfterDelay(semaphoreHeld, 0)
                value
            }
        } catch (e: Exception) {
            // Every failure path releases the permit before rethrowing; a 403 holds it for 3000 ms
            // to space out the next type 6 request.
            when (e) {
                is h -> {
                    // 403 时延迟释放
                    if (e.a().a() == 403) {
                        releaseAfterDelay(semaphoreHeld, 3000)
                    } else {
                        releaseAfterDelay(semaphoreHeld, 0)
                    }
                }
                else -> releaseAfterDelay(semaphoreHeld, 0)
            }
            throw e
        }
    }
}
