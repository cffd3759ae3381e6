/*
 * Writes ArtistEntity rows for ArtistDaoImpl. EntityInsertAdapter prepares the statement from
 * createQuery and calls bind once per entity, so an id that already exists is skipped without
 * error and the stored row stays.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.ArtistEntity

// Insert adapter that skips an Artist row whose key already exists
class ArtistIgnoreAdapter internal constructor() : EntityInsertAdapter<ArtistEntity>() {
    /**
     * IGNORE keeps the existing row, so a duplicate id leaves the stored name and letter as they
     * were.
     */
    protected override fun createQuery(): String {
        return "INSERT OR IGNORE INTO `Artist` (`id`,`name`,`nameLetter`,`extendId`) VALUES (?,?,?,?)"
    }

    public override fun bind(statement: SQLiteStatement, entity: ArtistEntity) {
        // Indexes 1 to 4 match the column list order; reordering one side alone shifts values into
        // wrong columns.
        statement.bindLong(1, entity.id)
        // The three text columns take non-null Strings straight from the entity.
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.nameLetter)
        statement.bindText(4, entity.extendId)
    }
}
