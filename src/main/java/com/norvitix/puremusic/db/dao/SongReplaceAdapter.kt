/*
 * Uses the same 18 columns and binding as SongInsertAdapter, but the statement is INSERT OR
 * REPLACE. A stored row that clashes on a key or unique column is deleted and the new Song is
 * written in its place. The call therefore succeeds where the ABORT form would fail.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.Song

class SongReplaceAdapter : EntityInsertAdapter<Song>() {
    protected override fun createQuery(): String {
        return "INSERT OR REPLACE INTO `Song` (`id`,`title`,`trackNumber`,`year`,`duration`,`url`,`path`,`dateModified`,`albumId`,`composer`,`dateAdded`,`sourceType`,`sourceId`,`size`,`titleLetter`,`discNumber`,`extendId`,`parentPath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    }

    /**
     * Must bind in the same order as the column list. Any column added to Song needs the same
     * change here, in SongInsertAdapter and in SongUpdateAdapter.
     */
    public override fun bind(statement: SQLiteStatement, entity: Song) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindLong(3, entity.trackNumber.toLong())
        statement.bindLong(4, entity.year.toLong())
        statement.bindLong(5, entity.duration)
        statement.bindText(6, entity.url)
        statement.bindText(7, entity.path)
        statement.bindLong(8, entity.dateModified)
        statement.bindLong(9, entity.albumId)
        // A null composer is written as SQL NULL, so a replaced row that had a composer loses it.
        val _tmpComposer: String? = entity.composer
        if (_tmpComposer == null) {
            statement.bindNull(10)
        } else {
            statement.bindText(10, _tmpComposer)
        }
        statement.bindLong(11, entity.dateAdded)
        statement.bindLong(12, entity.sourceType.toLong())
        statement.bindLong(13, entity.sourceId)
        statement.bindLong(14, entity.size)
        statement.bindText(15, entity.titleLetter)
        statement.bindLong(16, entity.discNumber.toLong())
        statement.bindText(17, entity.extendId)
        statement.bindText(18, entity.parentPath)
    }
}
