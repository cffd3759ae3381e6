/*
 * Pairs a song id with its play count, using value equality and hashing over both fields.
 */
package com.norvitix.puremusic.history

class TopSong(
    val songId: Long,
    val play_count: Long
) {

    override fun toString(): String {
        return "GetTopSong(songId=" + songId + ", play_count=" + play_count + ")"
    }

    /**
     * For example, songId 2 and play_count 5 give 2*31 + 5 = 67, since a small non-negative Long
     * hashes to itself.
     */
    override fun hashCode(): Int {
        return songId.hashCode() * 31 + play_count.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TopSong) {
            return false
        }
        if (songId != other.songId) {
            return false
        }
        if (play_count != other.play_count) {
            return false
        }
        return true
    }
}
