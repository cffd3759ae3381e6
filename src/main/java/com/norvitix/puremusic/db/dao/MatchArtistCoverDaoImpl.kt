/*
 * Implements MatchArtistCoverDao over a RoomDatabase. Inserts go through
 * MatchArtistCoverInsertAdapter on a writable connection inside a transaction. The lookup prepares
 * a SELECT by name on a read-only connection and maps the first row to a MatchArtistCover.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.room.util.getColumnIndexOrThrow
import com.norvitix.puremusic.db.model.MatchArtistCover
import kotlin.reflect.KClass

class MatchArtistCoverDaoImpl(
    private val __db: RoomDatabase
) : MatchArtistCoverDao {

    companion object {
        /**
         * No type converters are needed, since name, provider and cover are all bound and read as
         * text.
         */
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }

    /**
     * Built once per DAO and reused for every insert. Its statement is INSERT OR REPLACE, so a row
     * that clashes on a key is overwritten.
     */
    private val __insertAdapterOfMatchArtistCover: EntityInsertAdapter<MatchArtistCover> = MatchArtistCoverInsertAdapter()

    override suspend fun insertMatchArtistCover(matchArtistCover: MatchArtistCover) {
        // Passes read-only = false and in-transaction = true, so the insert runs as a write
        // transaction.
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfMatchArtistCover.insert(_connection, matchArtistCover)
        }
    }

    override suspend fun getMatchArtistCoverByName(name: String): MatchArtistCover? {
        val _sql = "SELECT * FROM MatchArtistCover WHERE name = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare(_sql)
            // The finally block closes the statement on every path, including a throw from
            // binding, a missing column or a read.
            try {
                var _argIndex = 1
                _stmt.bindText(_argIndex, name)
                // Looking up columns by name makes SELECT * independent of the table's column
                // order; a missing column throws.
                val _columnIndexOfName = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfProvider = getColumnIndexOrThrow(_stmt, "provider")
                val _columnIndexOfCover = getColumnIndexOrThrow(_stmt, "cover")
                val _result: MatchArtistCover?
                if (_stmt.step()) {
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpProvider: String
                    _tmpProvider = _stmt.getText(_columnIndexOfProvider)
                    val _tmpCover: String
                    _tmpCover = _stmt.getText(_columnIndexOfCover)
                    _result = MatchArtistCover(_tmpName, _tmpProvider, _tmpCover)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }
}
