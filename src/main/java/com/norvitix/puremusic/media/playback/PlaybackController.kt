/*
 * Turns high-level requests (play a list from an index, shuffle, start an album, playlist or
 * folder with saved progress, edit the queue) into calls on PlayManager.instance, falling back to
 * a default value or doing nothing when that instance is null. Each play entry point first runs
 * tryPlayExisting, which either only shows the play page through EventBus or reuses the current
 * queue when the requested list matches it, and only otherwise opens a new queue. Album, playlist
 * and folder starts read a stored song and position from PlaybackProgressStore, gated by
 * AppSettings flags. playAt and those three starts then force play mode 1, and shuffleAndPlay
 * forces 3. Queue edits report their outcome to the user through string resources and message
 * helpers.
 */
package com.norvitix.puremusic.media.playback

import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.playback2.PlaybackProgressStore
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.added_title_to_playing_queue as addedTitleToPlayingQueue
import com.norvitix.puremusic.resources.strings.added_x_titles_to_playing_queue as addedXTitlesToPlayingQueue
import com.norvitix.puremusic.resources.strings.already_in_queue as alreadyInQueue
import com.norvitix.puremusic.drive.codec.SongMapper
import com.norvitix.puremusic.util.MediaItemUtils
import kotlin.random.Random

/**
 * 外部快捷播放API：负责专辑/歌单/队列等高层播放触发逻辑
 */
object PlaybackController {
    val defaultLimit = ProgressUpdater(1000, 1000)

    /**
     * Falls back to MediaItemUtils.emptyItem when there is no player, so the result is never null;
     * tryPlayExisting compares its song id with the requested song.
     */
    @JvmStatic
    fun getCurrentSong(): SongDetail = PlayManager.instance?.currentItem ?: MediaItemUtils.emptyItem

    /**
     * Without a player these getters report defaults: speed 1f, index -1, play mode 1, duration
     * and position -1, and false for the flags.
     */
    fun getSpeed(): Float = PlayManager.instance?.getSpeed() ?: 1f
    fun getCurrentIndex(): Int = PlayManager.instance?.currentIndex ?: -1

    /**
     * Reads PlayManager's playQueue, the list that tryPlayExisting, addSong, addSongs and moveSong
     * judge against.
     */
    @JvmStatic
    val queue: List<SongDetail> get() = PlayManager.instance?.playQueue ?: emptyList()
    /**
     * Reads PlayManager's originalQueue, whereas queue above reads playQueue.
     */
    @JvmStatic
    val upcomingQueue: List<SongDetail> get() = PlayManager.instance?.originalQueue ?: emptyList()

    fun getPlayMode(): Int = PlayManager.instance?.playMode ?: 1
    fun getDuration(): Int = PlayManager.instance?.getDuration() ?: -1
    fun getPosition(): Int = PlayManager.instance?.getPosition() ?: -1
    /**
     * Same value as getPosition, exposed as a property.
     */
    val currentPosition: Int get() = PlayManager.instance?.getPosition() ?: -1
    fun isPlaying(): Boolean = PlayManager.instance?.isPlayerPlaying() ?: false
    fun isShuffle(): Boolean = PlayManager.instance?.isShuffle() ?: false
    /** True while the player waits for data (the buffering event's state). */
    fun isBuffering(): Boolean = PlayManager.instance?.isBuffering() ?: false

    @JvmStatic
    fun playAt(
        songs: List<SongDetail>,
        index: Int,
        playImmediately: Boolean
    ) {
        // Starts at the given index, honouring playImmediately. Afterwards the play mode is
        // forced to 1.
        playFromQueue(songs, index, playImmediately)
        // The check skips changePlayMode when the mode is already 1; with no player the comparison
        // is null != 1, but the safe call then does nothing.
        if (PlayManager.instance?.playMode != 1) {
            PlayManager.instance?.changePlayMode(1)
        }
    }

    @JvmStatic
    fun playFromQueue(
        songs: List<SongDetail>,
        index: Int,
        playImmediately: Boolean
    ) {
        // A new queue is opened only when tryPlayExisting neither redirected to the play page nor
        // reused a matching queue.
        if (tryPlayExisting(songs, index, playImmediately)) return
        PlayManager.instance?.openQueue(songs, index, playImmediately)
    }

    @JvmStatic
    fun shuffleAndPlay(
        songs: List<SongDetail>,
        shuffle: Boolean
    ) {
        // Picks a uniform index in 0 until size, for example 0 to 4 for five songs; an empty list
        // uses 0.
        val index = if (songs.isNotEmpty()) Random.nextInt(songs.size) else 0
        // When tryPlayExisting declines and a player exists, the request goes through
        // playFromQueue, which runs tryPlayExisting again before opening the queue.
        if (!tryPlayExisting(songs, index, true)) {
            if (PlayManager.instance != null) playFromQueue(songs, index, true)
        }
        // Forces mode 3 even when nothing was opened.
        if (PlayManager.instance?.playMode != 3) {
            PlayManager.instance?.changePlayMode(3)
        }
    }

    @JvmStatic
    fun playByAlbumId(
        songs: List<SongDetail>,
        playImmediately: Boolean,
        id: Long
    ) {
        // Yields the start index and saved position or null; for example, if the album's stored
        // song sits at index 2, playback starts there, otherwise at 0.
        val resume = resolveStartPosition(
            songs = songs,
            enabled = AppSettings.restorePlayTrackInAlbum,
            id = id,
            progressLookup = PlaybackProgressStore::getSongInAlbum,
            progressReader = PlaybackProgressStore::getAlbumProgress
        )
        // Passes 2 as the openQueueAt mode, the same value resolveProgress pairs with album
        // progress.
        playInternal(songs, resume.first, playImmediately, 2, id, resume.second)
    }

    @JvmStatic
    fun playByPlaylistId(
        songs: List<SongDetail>,
        playImmediately: Boolean,
        id: Long
    ) {
        val resume = resolveStartPosition(
            songs = songs,
            enabled = AppSettings.restorePlayTrackInPlaylist,
            id = id,
            progressLookup = PlaybackProgressStore::getSongInPlaylist,
            progressReader = PlaybackProgressStore::getPlaylistProgress
        )
        // Mode 3, which resolveProgress pairs with playlist progress.
        playInternal(songs, resume.first, playImmediately, 3, id, resume.second)
    }

    @JvmStatic
    fun playByFolderId(
        songs: List<SongDetail>,
        playImmediately: Boolean,
        id: Long
    ) {
        val resume = resolveStartPosition(
            songs = songs,
            enabled = AppSettings.restorePlayTrackInFolderFile,
            id = id,
            progressLookup = PlaybackProgressStore::getSongInFolder,
            progressReader = PlaybackProgressStore::getFolderProgress
        )
        // Mode 4, which resolveProgress pairs with folder progress.
        playInternal(songs, resume.first, playImmediately, 4, id, resume.second)
    }

    @JvmStatic
    fun playWithMode(
        songs: List<SongDetail>,
        index: Int,
        playImmediately: Boolean,
        mode: Int,
        id: Long
    ) {
        // songs[index] is read below, so index must be a valid position in songs; the saved
        // position for that song is looked up by mode and id.
        if (tryPlayExisting(songs, index, playImmediately)) return
        PlayManager.instance?.openQueueAt(
            songs,
            index,
            playImmediately,
            mode,
            id,
            resolveProgress(mode, id, songs[index].song.id )
        )
    }

    /**
     * Returns true when the request was handled without opening a new queue; callers must then
     * skip openQueue and openQueueAt.
     */
    private fun tryPlayExisting(
        songs: List<SongDetail>,
        index: Int,
        playImmediately: Boolean
    ): Boolean {
        // With this setting on, choosing the song that is already current (same song id) only
        // posts EVENT_SHOW_PLAY_PAGE; the queue and position stay as they are. The isNotEmpty
        // check keeps songs[index] from being read on an empty list.
        if (AppSettings.toPlaySameOpenPlayPage && songs.isNotEmpty() && songs[index].song.id == getCurrentSong().song.id) {
            EventBus.post("EVENT_SHOW_PLAY_PAGE", null)
            return true
        }
        // When the requested list matches the current queue according to SongMapper.sameSongs, the
        // queue is kept and only the index changes: played at once through postAction, or just
        // moved to without starting.
        if (SongMapper.sameSongs(queue, songs)) {
            if (playImmediately) {
                postAction(index, "open_queue_and_play_same", 4)
            } else {
                PlayManager.instance?.moveToIndex(index, "open_queue_and_play_same", 4)
            }
            return true
        }
        return false
    }

    //<editor-fold defaultstate="collapsed" desc="Post Actions">
    fun postAction(index: Int, reason: String, type: Int) {
        // Starts playback at index in the existing queue, tagged with reason.
        PlayManager.instance?.playFromIndex(index, reason, 4)
    }

    fun sendCommand(reason: String) {
        PlayManager.instance?.pause(reason)
    }

    fun sendSpecial(reason: String) {
        // Moves forward one track; fromAutomatic is true only while the player is playing, and
        // false when paused or when there is no player.
        PlayManager.instance?.changeTrack(
            forward = true,
            reason = reason,
            intent = 2,
            canAutoCycle = true,
            fromAutomatic = PlayManager.instance?.isPlayerPlaying() == true
        )
    }

    fun sendDelayed(reason: String) {
        PlayManager.instance?.skipTrack(true, reason, 3, true)
    }

    fun sendAuto(reason: String) {
        // Toggles: pauses while playing, otherwise plays; with no player isPlaying is false and
        // the play call does nothing.
        if (isPlaying()) PlayManager.instance?.pause(reason) else PlayManager.instance?.play(reason)
    }

    fun sendDeferred(reason: String) {
        PlayManager.instance?.play(reason)
    }
    //</editor-fold>
    // -------------------------
    // Queue management
    // -------------------------
    //<editor-fold defaultstate="collapsed" desc="Queue Management">
    fun clearQueue(reason: String): Boolean {
        // True only means a player existed and clearQueue was sent to it, not that anything was
        // removed; false means there was no player.
        return if (PlayManager.instance != null) {
            PlayManager.instance?.clearQueue(reason)
            true
        } else false
    }

    fun stopPlayer(): Boolean {
        // Same contract as clearQueue: true means quit was sent to an existing player.
        return if (PlayManager.instance != null) {
            PlayManager.instance?.quit()
            true
        } else false
    }
    //</editor-fold>
    fun addSong(song: SongDetail): Boolean {
        // Returns false without a player or when the song is already queued, and true once it was
        // queued or started.
        if (PlayManager.instance == null) return false
        // The new queue is opened with playImmediately false, so the song is set up but not
        // started here.
        if (queue.isEmpty()) {
            // Wenn Queue leer ist, starte neu mit diesem Lied
            playFromQueue(listOf(song), 0, false)
            val message = StringResources.resolveString(Res.string.addedTitleToPlayingQueue)
            // Shown through RootMessenger, while addSongs uses MessageUtils.
            RootMessenger.showInRoot(message)
        } else {
            // Prüfe ob Song bereits in der Queue ist
            val isInQueue = SongMapper.indexOfSong(queue, song) != -1
            // A duplicate is detected by SongMapper.indexOfSong, where -1 means absent; a
            // duplicate only shows the already-in-queue message and returns false.
            if (!isInQueue) {
                // Füge Song hinzu wenn noch nicht in Queue
                PlayManager.instance?.addSongToEnd(song)
                val message = StringResources.resolveString(Res.string.addedTitleToPlayingQueue)
                RootMessenger.showInRoot(message)
            } else {
                // Warnung wenn bereits in Queue
                val message = StringResources.resolveString(Res.string.alreadyInQueue)
                RootMessenger.showInRoot(message)
                return false
            }
        }
        return true
    }



    fun addSongs(songs: List<SongDetail>): Boolean {
        // Unlike addSong, there is no duplicate check here: every given song is appended to a
        // non-empty queue.
        if (PlayManager.instance == null) return false
        if (queue.isNotEmpty()) {
            // Füge alle Songs zur existierenden Queue hinzu
            PlayManager.instance?.addToPlayQueue(songs)
        } else {
            // Wenn Queue leer ist, starte neu mit den Songs
            playFromQueue(songs, 0, false)
        }
        // Exactly one song uses the single-title text; any other count, zero included, uses the
        // plural text with %1$d replaced, so 3 songs put "3" there.
        val message = if (songs.size == 1) {
            StringResources.resolveString(Res.string.addedTitleToPlayingQueue)
        } else {
            StringResources.resolveString(Res.string.addedXTitlesToPlayingQueue)
                .replace("%1\$d", songs.size.toString())
        }
        MessageUtils.showMessage(message)
        // True whenever a player exists, regardless of how many songs were added.
        return true
    }

    /**
     * Returns PlayManager.moveToIndex's result for index, or -1 when there is no player.
     */
    fun getSongPosition(index: Int): Int = PlayManager.instance?.moveToIndex(index) ?: -1

    fun moveSong(from: Int, to: Int): Boolean {
        // Both indices must lie in 0 until queue.size; with 5 songs, moveSong(4, 0) passes, but
        // moveSong(0, 5) returns false without touching the queue.
        if (PlayManager.instance == null || from !in 0..<queue.size || to !in 0..<queue.size) return false
        PlayManager.instance?.moveQueueItem(from, to)
        return true
    }

    fun removeSong(song: SongDetail) {
        PlayManager.instance?.removeSong(song)
    }

    /**
     * Shared by the album, playlist and folder starts; when tryPlayExisting handles the request,
     * the resolved index is applied through it but the saved position is not.
     */
    private fun playInternal(
        songs: List<SongDetail>,
        index: Int,
        playImmediately: Boolean,
        mode: Int,
        id: Long,
        progress: Int?
    ) {
        if (!tryPlayExisting(songs, index, playImmediately)) {
            PlayManager.instance?.openQueueAt(
                songs,
                index,
                playImmediately,
                mode,
                id,
                progress
            )
        }
        // After opening, the mode is forced back to 1.
        if (PlayManager.instance?.playMode != 1) {
            PlayManager.instance?.changePlayMode(1)
        }
    }

    /**
     * Any miss (setting off, stored id -1, stored song not in this list) starts at index 0 with no
     * position. Example: ids [10, 20, 30] with stored 20 give (1, progressReader(id, 20)) when
     * restorePlayPosition is on, otherwise (1, null).
     */
    private fun resolveStartPosition(
        songs: List<SongDetail>,
        enabled: Boolean,
        id: Long,
        progressLookup: (Long) -> Long,
        progressReader: (Long, Long) -> Int?
    ): Pair<Int, Int?> {
        if (!enabled) return 0 to null
        val stored = progressLookup(id)
        if (stored == -1L) return 0 to null
        val idx = songs.indexOfFirst { it.song.id == stored }
        if (idx == -1) return 0 to null
        var start: Int? = null
        // The track choice depends only on the per-kind setting, while the position also needs
        // restorePlayPosition.
        if (AppSettings.restorePlayPosition) start = progressReader(id, stored)
        return idx to start
    }

    /**
     * Maps mode 2, 3 and 4 to album, playlist and folder progress for songId; any other mode, or
     * restorePlayPosition turned off, gives null, so no saved position is passed.
     */
    private fun resolveProgress(mode: Int, id: Long, songId: Long): Int? {
        if (!AppSettings.restorePlayPosition) return null
        return when (mode) {
            2 -> PlaybackProgressStore.getAlbumProgress(id, songId)
            3 -> PlaybackProgressStore.getPlaylistProgress(id, songId)
            4 -> PlaybackProgressStore.getFolderProgress(id, songId)
            else -> null
        }
    }

}
