/*
 * Read-only settings contract for the remote tag reader; the directory and resolver getters may
 * return null when not configured.
 */
package com.norvitix.lib.metadata.reader.store.impl.model

import com.norvitix.lib.metadata.reader.request.RequestResolver
import io.ktor.client.HttpClient

/**
 * The settings the remote tag reader works with: its HTTP client, where it keeps its range cache
 * and database, and how it resolves library URLs into drive requests.
 */
interface Store {
    fun httpClient(): HttpClient
    fun cacheDirectory(): String?
    fun databaseDirectory(): String?
    fun requestResolver(): RequestResolver?
}
