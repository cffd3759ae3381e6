/*
 * Sends a signed GET search request to the Kugou gateway and decodes the JSON reply into
 * KuGouSearchResponse. Query values go into an insertion-ordered map, optional token and user id
 * are added, and an MD5 signature over the sorted pairs is appended before every pair is sent. A
 * few of the same values are repeated as headers.
 */
package com.norvitix.puremusic.artist.kugou

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.util.ClientIdProvider
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareGet
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import korlibs.crypto.md5
import kotlin.time.Clock

object KugouSearchClient {

    private const val SIGN_SALT = "YOUR_KUGOU_SIGN_SALT"

    suspend fun search(
        keyword: String,
        page: Int = 1,
        pageSize: Int = 3,
        searchType: KugouSearchType,
        cookie: KuGouCookie = KuGouCookie()
    ): KuGouSearchResponse {
        val epochSeconds = Clock.System.now().epochSeconds
        // A missing dfid becomes "-", and that one value feeds both the parameter and the header.
        val dfid = cookie.dfid ?: "-"
        // Without a cookie mid, the client id is used for both the parameter and the header.
        val mid = cookie.mid ?: ClientIdProvider.getClientId()
        val params = linkedMapOf<String, String>(
            "dfid" to dfid,
            "mid" to mid,
            "uuid" to "-",
            "appid" to "YOUR_KUGOU_APP_ID",
            "clientver" to "20489",
            "clienttime" to epochSeconds.toString(),
            "iscorrection" to "1",
            "keyword" to keyword,
            "nocollect" to "0",
            "page" to page.toString(),
            "pagesize" to pageSize.toString(),
            "platform" to "AndroidFilter"
        )
        // Optional entries are added before signing, so the signature covers exactly what is sent;
        // a blank token is left out.
        if (!cookie.token.isNullOrBlank()) {
            params["token"] = cookie.token!!
        }
        // A userId of 0 is treated like null and omitted.
        if (cookie.userId != null && cookie.userId != 0L) {
            params["userid"] = cookie.userId.toString()
        }

        // md5 of salt + sorted "key=value" pairs + salt
        val signText = params.keys.sorted().joinToString("") { "$it=${params.getValue(it)}" }
        val signature = (SIGN_SALT + signText + SIGN_SALT).encodeToByteArray().md5().hexLower
        // The signature is added only after signing, so it is never part of its own input.
        params["signature"] = signature

        val client = NetworkClients.client

        // Only SONG searches use the v3 path; every other type uses v1.
        val prefix = if (searchType == KugouSearchType.SONG) "v3" else "v1"
        val statement = client.prepareGet {
            url("https://gateway.kugou.com/$prefix/search/${searchType.type}")
            for ((k, v) in params) {
                parameter(k, v)
            }
            header(HttpHeaders.UserAgent, "Android15-1070-11083-46-0-DiscoveryDRADProtocol-wifi")
            header("x-router", "complexsearch.kugou.com")
            header("dfid", dfid)
            // This reuses the signed clienttime, so the header and the query carry the same
            // second.
            header("clienttime", params.getValue("clienttime"))
            header("mid", mid)
            header("kg-rc", "1")
            header("kg-thash", "5d816a0")
            header("kg-rec", "1")
            header("kg-rf", "B9EDA08A64250DEFFBCADDEE00F8F25F")
        }
        val response = statement.execute()
        // Only status 200 counts as success; any other code, including other 2xx codes, throws
        // with that code.
        if (response.status.value == 200) {
            val body = response.bodyAsText()
            return NetworkClients.json.decodeFromString<KuGouSearchResponse>(body)
        } else {
            throw DriveHttpException(response.status.value)
        }
    }
}
