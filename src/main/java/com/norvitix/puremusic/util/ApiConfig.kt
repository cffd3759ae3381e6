/*
 * Turns server-sent settings into the artist cover endpoint and its Authorization header, and
 * gates two API features: each is on when its server flag is set or the user is VIP, and both
 * flags default to off.
 */
package com.norvitix.puremusic.util

import com.norvitix.puremusic.media.compose.feature.vip.VipService

object ApiConfig {

    fun getCoverUrl(): String {
        val baseUrl = ServerConfigManager.getString2("gx_api_url", "https://api.tunes.example")
        return "$baseUrl/artist/cover"
    }

    fun getAuthHeaders(): Map<String, String> {
        return mapOf("Authorization" to ServerConfigManager.getString2("gx_api_url_auth", "YOUR_AUTH_TOKEN"))
    }

    fun isGxApiSupported(vipService: VipService): Boolean {
        return ServerConfigManager.getBoolean("is_support_gx_api", false) || vipService.isVip()
    }

    fun isLyricApiSupported(vipService: VipService): Boolean {
        return ServerConfigManager.getBoolean("is_support_lyric_api", false) || vipService.isVip()
    }
}
