/*
 * Fetches a key-value configuration from a remote endpoint, stores it in a local settings store,
 * and serves typed lookups from that store. refreshConfig limits itself with a timestamp in a
 * second store and sends the saved config_version. A 2xx reply makes saveConfig replace the whole
 * store, and a failure zeroes the timestamp so the next call tries again. The getters read
 * whatever was last saved and fall back to the caller's default.
 */
package com.norvitix.puremusic.util

import com.norvitix.puremusic.BuildFlags
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.settings.SettingsCache
import com.norvitix.puremusic.media.util.AppVersionUtil
import com.russhwolf.settings.ObservableSettings
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ServerConfigManager {

    private var settings: ObservableSettings? = null

    /**
     * This is a separate store, so saveConfig's clear() leaves the throttle timestamp intact.
     */
    private var loadSettings: ObservableSettings? = null

    private fun getSettings(): ObservableSettings {
        if (settings == null) {
            settings = SettingsCache.getSettings("server_config")
        }
        return settings!!
    }

    private fun getLoadSettings(): ObservableSettings {
        if (loadSettings == null) {
            loadSettings = SettingsCache.getSettings("server_config_load")
        }
        return loadSettings!!
    }

    fun refreshConfig(client: HttpClient) {
        val prevTI = getLoadSettings().getLong("pre_load_time", 0)
        val now = Clock.System.now().toEpochMilliseconds()
        // Skip reloading within 30 minutes of the previous attempt
        if (now - prevTI <= 30 * 60 * 1000 && BuildFlags.isEnabled()) {
            return
        }

        // The version from the last successful save, or 0 if none, is sent as the version
        // parameter. A 304 reply leaves both the config and the timestamp as they are.
        val version = getSettings().getInt("config_version", 0)
        GlobalScope.launch(Dispatchers.Default) {
            try {
                val response = client.get("https://apis.music-config.example/v1/4/config") {
                    VipManager.VipApi.addAuthHeaders(headers, AppVersionUtil.getVersionCode(), AppVersionUtil.getPlatformIndex())
                    parameter("version", version)
                }
                if (response.status.value in 200..299) {
                    saveConfig(response.body<ServerConfig>())
                } else if (response.status.value != 304) {
                    resetPreLoadTime()
                }
            } catch (e: Throwable) {
                Logger2.logError("load server config error", "ServerConfigManager", e)
                resetPreLoadTime()
            }
        }
        // This is written right after the launch, before the request finishes, so calls made while
        // it is in flight are throttled.
        getLoadSettings().putLong("pre_load_time", Clock.System.now().toEpochMilliseconds())
    }

    private fun resetPreLoadTime() {
        getLoadSettings().putLong("pre_load_time", 0)
    }

    fun getString2(key: String, default: String): String {
        return getSettings().getString(key, default)
    }

    /**
     * Values are stored as strings. "12" gives 12, while "abc" makes toInt throw and returns
     * default. Missing or empty keys also return default.
     */
    fun getInt2(key: String, default: Int): Int {
        val value = getSettings().getStringOrNull(key)
        return try {
            if (!value.isNullOrEmpty()) {
                value.toInt()
            } else default
        } catch (_: Throwable) {
            default
        }
    }

    fun getBoolean(key: String, fallback: Boolean): Boolean {
        val value = getSettings().getStringOrNull(key)
        return try {
            if (!value.isNullOrEmpty()) {
                // toBoolean gives true only for "true" in any letter case, so "1" or "yes" yields
                // false, not fallback.
                value.toBoolean()
            } else fallback
        } catch (_: Throwable) {
            fallback
        }
    }

    private fun saveConfig(data: ServerConfig) {
        val settings = getSettings()
        // Clearing first drops keys missing from the new response. A null kv leaves only the
        // version and the update time.
        settings.clear()
        settings.putInt("config_version", data.version)
        settings.putLong("config_update_time", data.updateTime)
        data.kv?.forEach { (key, value) ->
            settings.putString(key, value)
        }
    }

}
