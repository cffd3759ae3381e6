package com.norvitix.puremusic.media.compose.feature.vip

interface VipService {
    fun isVisible(): Boolean

    fun getSummary(): String

    /**
     * On failure, VipComponent shows the exception message in the root, or "error" when it is
     * null.
     */
    suspend fun loadItems(): Result<List<PayInfoItem>>
}
