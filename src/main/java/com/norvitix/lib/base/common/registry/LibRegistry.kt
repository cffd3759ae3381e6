/*
 * Keeps one process-wide HTTP client and player name. Both read null until register sets them, and
 * @Volatile makes the writes seen by other threads.
 */
package com.norvitix.lib.base.common.registry

import io.ktor.client.HttpClient

/**
 * Where the program hands the media library its shared HTTP client and the name of its player;
 * the local proxy uses this client for upstream requests.
 */
object LibRegistry {
    @Volatile
    var client: HttpClient? = null
        private set

    @Volatile
    var playerName: String? = null
        private set

    fun register(client: HttpClient, name: String) {
        this.client = client
        this.playerName = name
    }
}
