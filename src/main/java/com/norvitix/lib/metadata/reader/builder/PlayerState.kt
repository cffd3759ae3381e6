/*
 * Mutable settings object for the remote tag reader. The fluent setters fill nullable fields and
 * return the same instance, and the Store getters read them back, null for any setting never set.
 * The HTTP client is fixed at construction.
 */
package com.norvitix.lib.metadata.reader.builder

import com.norvitix.lib.metadata.reader.request.RequestResolver
import com.norvitix.lib.metadata.reader.store.impl.model.Store
import io.ktor.client.HttpClient

/**
 * Builds the [Store] of the remote tag reader, one setting per call.
 */
class PlayerState(private val client: HttpClient) : Store {
    private var cacheDir: String? = null
    private var databaseDir: String? = null
    private var resolver: RequestResolver? = null

    fun cacheDir(dir: String) = apply { cacheDir = dir }
    fun databaseDir(dir: String) = apply { databaseDir = dir }
    fun resolver(resolver: RequestResolver) = apply { this.resolver = resolver }

    override fun httpClient(): HttpClient = client
    override fun cacheDirectory(): String? = cacheDir
    override fun databaseDirectory(): String? = databaseDir
    override fun requestResolver(): RequestResolver? = resolver
}
