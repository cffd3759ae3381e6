/*
 * Records that a song was played: it writes a history row for the detail's song and then, when
 * asked, bumps a play count, posting a main-thread action after each write so the recent and
 * top-played lists reload. All writes go to DatabaseHolder.globalDatabase in the order history,
 * count, final record action. A DAO call that throws stops all later steps.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.db.model.HistoryEntity
import com.norvitix.puremusic.db.model.PlayCountEntity
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.model.SongDetail
import kotlin.Pair
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * pair carries a flag saying whether to count the play and the song whose count is bumped; null
 * means history only.
 */
internal class SavePlayRecordJob(
    private val detail: SongDetail,
    private val pair: Pair<Boolean, Song>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val historyDao = DatabaseHolder.globalDatabase.historyEntityDao()
        val currentSong = detail.song
        // This is milliseconds since the epoch; the count row takes its own, slightly later
        // timestamp.
        val now = Clock.System.now().toEpochMilliseconds()
        // A history row is written on every call, even when pair is null.
        historyDao.insert(HistoryEntity(currentSong.id, now))
        withContext(Dispatchers.Main, HistoryInsertedAction())
        // Counting happens only when pair is non-null and its flag is true; the count uses
        // pair.second's id, not detail.song's.
        if (pair != null && pair.first) {
            val countDao = DatabaseHolder.globalDatabase.playbackSongDao()
            val songId = pair.second.id
            val existing = countDao.getBySongId(songId)
            // Reads, then writes the count: an existing count of 4 becomes 5, and a song with no
            // row starts at 1.
            val entity = if (existing != null) {
                PlayCountEntity(songId, Clock.System.now().toEpochMilliseconds(), existing.playCount + 1)
            } else {
                PlayCountEntity(songId, Clock.System.now().toEpochMilliseconds(), 1)
            }
            countDao.insert(entity)

            withContext(Dispatchers.Main, PlayCountSavedAction())
        }
        // This is always posted last, after the history insert and any count save.
        withContext(Dispatchers.Main, PlayRecordSavedAction())
    }
}
