/*
 * Keeps one process-wide metadata reader, which is built when the companion object first loads and
 * is handed out through getReader. The private subclass fills in the base reader's factory hooks:
 * a cache directory name, a small filtered cache, SQLite connections, a preconfigured store and a
 * logger that adds no members of its own. Companion initializers run in declaration order, so the
 * reader is constructed before the logging callback is installed.
 */
package com.norvitix.puremusic

import com.norvitix.lib.metadata.reader.builder.PlayerState
import com.norvitix.lib.metadata.reader.log.ListScope
import com.norvitix.puremusic.util.Logger2
import com.norvitix.lib.media.cache.source.ArgsHolder
import com.norvitix.lib.metadata.reader.request.Request
import com.norvitix.lib.metadata.reader.request.RequestFilter
import com.norvitix.lib.metadata.reader.request.RequestResolver
import com.norvitix.lib.metadata.reader.store.db.DbInit
import com.norvitix.lib.metadata.reader.store.impl.model.Store
import com.norvitix.puremusic.media.compose.drivescan.AppPaths
import com.norvitix.puremusic.media.playback2.CacheDirs
import com.norvitix.puremusic.media.util.DebugCallback
import com.norvitix.puremusic.media.util.DriveRequestResolver
import com.norvitix.puremusic.repository.SqliteConnectionHolder
import com.norvitix.puremusic.media.util.NetworkClients

class MetadataReaderHolder {

    companion object {

        private val reader: CacheDirs = MetadataReader2()

        init {
            // BuildFlags.isEnabled is always true, so DebugCallback receives false.
            Logger2.setCallback(DebugCallback(BuildFlags.isEnabled.not()))
        }

        @JvmStatic
        fun getReader(): CacheDirs {
            return reader
        }
    }

    /**
     * Instantiated only once, by the companion's reader initializer.
     */
    private class MetadataReader2 : MetadataReaderBase() {

        /**
         * The reader gets the app's shared Ktor client.
         */
        private val builder = PlayerState(NetworkClients.client)
            .cacheDir(getCacheDir())
            .databaseDir(getDatabaseDir())
            .resolver(DriveRequestResolver(getContext()) as RequestResolver)

        override fun getName(): String {
            return AppPaths.cacheDirectory()
        }

        override fun createCache(): ArgsHolder {
            return buildCache(
                2 * 1024 * 1024L,
                object : RequestFilter {
                    // Matches only requests tagged as issued by the metadata reader
                    override fun accept(resource: Request): Boolean {
                        // The comparison is exact, so the header value must match
                        // "metadata-reader" including case.
                        return resource.getHeaders()["request-from"] == "metadata-reader"
                    }
                }
            )
        }

        override fun createReader(dbName: String): DbInit {
            return SqliteConnectionHolder(dbName)
        }

        /**
         * Ignores dbName and returns the same configured builder for every database.
         */
        override fun getStore(dbName: String): Store {
            return builder
        }

        override fun createLogger(): ListScope {
            return NoOpCallback()
        }
    }

    class NoOpCallback : ListScope

}
