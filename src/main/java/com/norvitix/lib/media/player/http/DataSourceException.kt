/*
 * IOException carrying which step of a data source failed.
 */
package com.norvitix.lib.media.player.http

import java.io.IOException

/**
 * An IO failure of the player's data source; [type] says which operation failed
 * ([TYPE_OPEN], [TYPE_READ], [TYPE_CLOSE]).
 */
class DataSourceException(message: String?, cause: Throwable?, val type: Int) : IOException(message, cause) {
    companion object {
        const val TYPE_OPEN = 1
        const val TYPE_READ = 2
        const val TYPE_CLOSE = 3

        /**
         * An exception that already is a DataSourceException is returned as is, keeping its own
         * type. Any other is wrapped, with its message, as the cause.
         */
        fun fromIOException(e: IOException, type: Int): DataSourceException =
            e as? DataSourceException ?: DataSourceException(e.message, e, type)
    }
}
