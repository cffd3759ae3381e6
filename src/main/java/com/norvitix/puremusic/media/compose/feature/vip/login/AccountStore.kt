/*
 * Keeps the signed-in account token in memory, persists it as JSON under the account_token key and
 * mirrors its presence in the observable loggedIn flag. The token is loaded once at startup;
 * saveToken and clearToken each update memory, flag and storage together.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.settings.SettingsCache
import com.russhwolf.settings.ExperimentalSettingsApi
import com.russhwolf.settings.ObservableSettings
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@OptIn(ExperimentalSettingsApi::class)
object AccountStore {

    private val settings: ObservableSettings = SettingsCache.getSettings("account_info")

    val loggedIn = MutableValue(false)

    var token: AccountToken? = loadToken()
        private set

    /**
     * Runs after token's initializer, so the flag matches whatever loadToken restored.
     */
    init {
        loggedIn.value = token != null
    }

    private fun loadToken(): AccountToken? {
        val raw = settings.getStringOrNull("account_token") ?: return null
        if (raw.isEmpty()) return null
        // A stored value that fails to decode counts as logged out.
        return try {
            Json.decodeFromString<AccountToken>(raw)
        } catch (_: Exception) {
            null
        }
    }

    fun saveToken(token: AccountToken) {
        this.token = token
        loggedIn.value = true
        val raw = Json.encodeToString(token)
        settings.putString("account_token", raw)
    }

    fun clearToken() {
        this.token = null
        loggedIn.value = false
        settings.remove("account_token")
    }
}
