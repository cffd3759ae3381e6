/*
 * Writes ArtistEntity rows with INSERT OR REPLACE. EntityInsertAdapter prepares createQuery's
 * statement and calls bind per entity, so a row with an existing id overwrites the stored one;
 * this is the opposite of ArtistIgnoreAdapter, which ArtistDaoImpl uses.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.ArtistEntity

// Insert adapter that replaces an existing Artist row with the same key
class ArtistReplaceAdapter internal constructor() : EntityInsertAdapter<ArtistEntity>() {
    /**
     * REPLACE deletes the old row and inserts a new one, so every column is taken from the new
     * entity.
     */
    protected override fun createQuery(): String {
        return "INSERT OR REPLACE INTO `Artist` (`id`,`name`,`nameLetter`,`extendId`) VALUES (?,?,?,?)"
    }

    public override fun bind(statement: SQLiteStatement, entity: ArtistEntity) {
        // Bind indexes are 1-based and must follow the column order in the query above.
        statement.bindLong(1, entity.id)
        // name, nameLetter and extendId fill placeholders 2 to 4.
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.nameLetter)
        statement.bindText(4, entity.extendId)
    }
}
