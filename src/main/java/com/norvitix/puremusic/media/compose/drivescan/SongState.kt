package com.norvitix.puremusic.media.compose.drivescan

import com.norvitix.puremusic.db.model.ServerAudioFormat
import com.norvitix.puremusic.drive.model.ArtistImage
import com.norvitix.puremusic.model.ScanSong

/**
 * Song state information
 */
class SongState(
    val song: ScanSong,
    val localSong: ServerAudioFormat?,
    val driveFile: ArtistImage?,
    val cloudFile: ArtistImage?
)
