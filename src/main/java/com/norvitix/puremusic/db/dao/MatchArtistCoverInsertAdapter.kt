/*
 * Supplies Room with the INSERT OR REPLACE statement for MatchArtistCover and binds an entity's
 * three text fields to it, so a clashing row is overwritten.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.MatchArtistCover

class MatchArtistCoverInsertAdapter : EntityInsertAdapter<MatchArtistCover>() {
    protected override fun createQuery(): String {
        return "INSERT OR REPLACE INTO `MatchArtistCover` (`name`,`provider`,`cover`) VALUES (?,?,?)"
    }

    /**
     * Placeholder positions 1 to 3 must follow the column order name, provider, cover used in
     * createQuery.
     */
    public override fun bind(statement: SQLiteStatement, entity: MatchArtistCover) {
        statement.bindText(1, entity.name)
        statement.bindText(2, entity.provider)
        statement.bindText(3, entity.cover)
    }
}
