package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.codec.SortUtils
import com.norvitix.puremusic.media.compose.feature.library.ListScope
import com.norvitix.puremusic.media.data.MusicRepository

class DriveApiImpl(
) : MediaService {

    companion object {
        // Loads the songs and orders them by the given sort mode; other modes keep the loaded order.
        suspend fun sortSongs(playlistId: Long, sort: Int, query: String?): List<Any?> {
            val songDao = MusicRepository.getInstance()
            // Mode 2 has no branch, so it and any unlisted value fall through to else and keep the
            // loaded order; each branch loads the songs itself, so only one query runs per call.
            return when (sort) {
                0 -> SortUtils.sortSafely(
                    buildTracks(songDao.loadSongs(playlistId, query), songDao),
                    ListScope.AlbumComparator()
                )

                1 -> SortUtils.sortSafely(
                    buildTracks(songDao.loadSongs(playlistId, query), songDao),
                    ListScope.ArtistComparator()
                )

                // Modes 3 and 5 share SizeComparator and differ only in its flag (true here, false
                // for 5); 4 and 6 pair the same way for duration.
                3 -> SortUtils.sortSafely(
                    buildTracks(songDao.loadSongs(playlistId, query), songDao),
                    ListScope.SizeComparator(true)
                )

                4 -> SortUtils.sortSafely(
                    buildTracks(songDao.loadSongs(playlistId, query), songDao),
                    ListScope.DurationComparator(true)
                )

                5 -> SortUtils.sortSafely(
                    buildTracks(songDao.loadSongs(playlistId, query), songDao),
                    ListScope.SizeComparator(false)
                )

                6 -> SortUtils.sortSafely(
                    buildTracks(songDao.loadSongs(playlistId, query), songDao),
                    ListScope.DurationComparator(false)
                )


                else -> buildTracks(songDao.loadSongs(playlistId, query), songDao)
            }
        }
    }

    override suspend fun getRandom(
        clientPathId: Long,
        clientType: String,
        ctlType: String?,
        count: Int
    ): Result<Pair<List<Any?>, Int?>> {
        // Ignores every argument and always succeeds with an empty list and a null second value.
        return Result.success(Pair(emptyList(), null))
    }

}
