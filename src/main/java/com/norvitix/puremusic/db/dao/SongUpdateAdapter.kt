/*
 * Gives Room an UPDATE OR ABORT statement that rewrites every Song column of the row found by id.
 * The statement has 19 placeholders: 18 SET values in column order, then the id for the WHERE
 * clause. With ABORT, a clash on a unique column fails the statement and undoes its change.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.Song

class SongUpdateAdapter : EntityDeleteOrUpdateAdapter<Song>() {
    protected override fun createQuery(): String {
        return "UPDATE OR ABORT `Song` SET `id` = ?,`title` = ?,`trackNumber` = ?,`year` = ?,`duration` = ?,`url` = ?,`path` = ?,`dateModified` = ?,`albumId` = ?,`composer` = ?,`dateAdded` = ?,`sourceType` = ?,`sourceId` = ?,`size` = ?,`titleLetter` = ?,`discNumber` = ?,`extendId` = ?,`parentPath` = ? WHERE `id` = ?"
    }

    /**
     * Positions 1 and 19 both take entity.id. The id column is therefore set to its own value, so
     * an update never moves a song to another id.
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
        // For example, a Song with id 42 rewrites only row 42; if no row has id 42, nothing
        // changes.
        statement.bindLong(19, entity.id)
    }
}
