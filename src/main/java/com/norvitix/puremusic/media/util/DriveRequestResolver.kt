/*
 * Turns a player URL carrying a sourceId query parameter into a DataRequest and an optional Range
 * header. It looks up the stored folder entity for that id and picks the drive factory by the
 * entity's type. The factory supplies the URL, headers, name, body and size. The suspend lookups
 * run inside runBlocking, so resolveRequest blocks its calling thread until they finish.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.lib.media.player.core.ResolveException
import com.norvitix.lib.media.player.datasource.DataRequest
import com.norvitix.lib.media.player.datasource.DataRequestBody
import com.norvitix.lib.media.player.datasource.DataRequestResolver
import com.norvitix.lib.media.player.http.DataSourceException
import com.norvitix.lib.media.player.http.RangeHeader
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.UploadRequest
import com.norvitix.puremusic.media.MediaComponents
import com.norvitix.puremusic.media.playback2.CacheDirs
import io.ktor.http.Url
import java.io.IOException
import kotlinx.coroutines.runBlocking

/**
 * 把带 `sourceId` 参数的 URL 解析为实际请求信息和 Range。
 *
 * 失败时抛 [ResolveException]，IO 错误则抛 [DataSourceException]。
 */
class DriveRequestResolver(
    private val source: CacheDirs.Source,
) : DataRequestResolver {

    /** 解析 URL，返回 (DataRequest, rangeHeader)；rangeHeader 可能为 null；URL 不带 sourceId 时返回 null。 */
    override fun resolveRequest(url: String, position: Long, length: Long): Pair<DataRequest, String?>? {
        // A sourceId that is present but not numeric makes toLong throw NumberFormatException
        // instead of returning null.
        val sourceId = Url(url).parameters["sourceId"]?.toLong() ?: return null
        return runBlocking {
            // An unknown sourceId also makes the whole call return null, the same as a URL without
            // the parameter.
            val entity = MediaComponents.DriveHolder.getDrive().getFolder(sourceId) ?: return@runBlocking null
            val fileType = entity.type
            val factory = DriveFactoryRegistry.getFactory(fileType)
            val requestInfo = factory.getRequestInfo(entity, url).getOrElse { e ->
                if (e is IOException) throw DataSourceException.fromIOException(e, 1)
                // Non-IO failures are sorted by the CacheDirs.Source into an error type and a
                // message for ResolveException.
                val (errType, errMsg) = source.classify(e)
                throw ResolveException(errType, "drive getRequestInfo error $errMsg")
            } as UploadRequest
            val headers = requestInfo.headers
            val body = requestInfo.body?.let { DataRequestBody(it.type, it.body) }
            val size: Long? = requestInfo.size
            // 上层没有给出 Range 时，只有类型 6 的网盘且文件大小已知、不超过 20MB 才补上整文件 Range
            val range = RangeHeader.build(position, length) ?: run {
                // The limit is 20971520 bytes. A size of 5000000 gives "bytes=0-4999999", because
                // Range ends are inclusive. A size of 30000000, or an unknown size, sends no
                // Range.
                val knownSmall = fileType == 6 && size != null && size > 0 && size <= 20L * 1024 * 1024
                if (knownSmall) "bytes=0-${size!! - 1}" else null
            }
            Pair(DataRequest(requestInfo.url, headers, requestInfo.name, body), range)
        }
    }
}
