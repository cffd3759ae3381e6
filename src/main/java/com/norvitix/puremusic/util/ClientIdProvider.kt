/*
 * Keeps one client id in the "ClientId" settings store under key "id", creating it on first use
 * and returning the stored value on later calls.
 */
package com.norvitix.puremusic.util

import com.norvitix.puremusic.media.settings.SettingsCache
import com.russhwolf.settings.Settings
import io.ktor.utils.io.core.toByteArray
import korlibs.crypto.md5
import kotlin.time.Clock

/**
 * 客户端ID提供工具类
 * 用于获取客户端唯一标识符
 *
 * 生成策略：优先使用已保存的clientId，如果不存在则基于当前时间生成新的客户端ID
 */
object ClientIdProvider {

    private val settings: Settings = SettingsCache.getSettings("ClientId")

    /**
     * 获取客户端ID
     * 如果clientId不存在，则生成新的客户端ID
     *
     * @return 客户端ID字符串，永远不会返回null
     */
    fun getClientId(): String {
        // An empty stored value counts as absent. A new id is the lowercase hex MD5 of the current
        // epoch milliseconds written as decimal text, so it is 32 characters.
        val storedClientId = settings.getStringOrNull("id")

        if (!storedClientId.isNullOrEmpty()) {
            return storedClientId
        }

        // 生成新的客户端ID
        val newClientId =
            Clock.System.now().toEpochMilliseconds().toString().toByteArray().md5().hexLower

        settings.putString("id", newClientId)

        return newClientId
    }
}
