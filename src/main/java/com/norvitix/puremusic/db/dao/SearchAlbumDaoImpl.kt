/*
 * Implements the empty SearchAlbumDao interface, keeping the RoomDatabase and building one insert
 * adapter in init. The adapter targets the SearchAlbumResult table's id and url columns and is
 * typed over PlaybackQueueEntity. The class has no query methods of its own.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.PlaybackQueueEntity
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public class SearchAlbumDaoImpl(
    __db: RoomDatabase,
) : SearchAlbumDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfPlaybackQueueEntity: EntityInsertAdapter<PlaybackQueueEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfPlaybackQueueEntity = object : EntityInsertAdapter<PlaybackQueueEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `SearchAlbumResult` (`id`,`url`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PlaybackQueueEntity) {
        throw NullPointerException()
      }
    }
  }

  /**
   * Returns an empty list of required type converters.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
