/*
 * Adds one song to the playing queue as a launchable suspend action, showing the same
 * added-to-queue message on every path that acts.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import com.norvitix.puremusic.drive.codec.SongMapper.indexOfSong
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.added_title_to_playing_queue as addedTitleToPlayingQueue
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.showInRoot
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope

internal class EnqueueSongLambda(private val song: SongDetail) : suspend (CoroutineScope) -> Unit {
    // Puts the song right after the current one unless it is already queued; an empty queue starts with it.
    override suspend fun invoke(scope: CoroutineScope) {
        // With no PlayManager instance nothing happens, not even the message.
        if (PlayManager.getInstance() != null) {
            if (!PlaybackController.queue.isEmpty()) {
                val index = indexOfSong(PlaybackController.queue, song)
                // A -1 index means the song is not in the queue. If it is already there, the queue
                // is left unchanged but the message still shows.
                if (index == -1) {
                    val manager = PlayManager.getInstance()
                    // The instance is fetched again, and the safe call skips the insert if it
                    // comes back null. With the current track at index 3, the song lands at 4.
                    manager?.addToPlayQueue(PlaybackController.getCurrentIndex() + 1, song)
                    showInRoot(resolveString(Res.string.addedTitleToPlayingQueue))
                } else {
                    showInRoot(resolveString(Res.string.addedTitleToPlayingQueue))
                }
            } else {
                val songs = ArrayList<SongDetail>()
                songs.add(song)
                // An empty queue is replaced by a one-song list that starts at index 0.
                PlaybackController.playFromQueue(songs, 0, false)
                showInRoot(resolveString(Res.string.addedTitleToPlayingQueue))
            }
        }
    }
}
