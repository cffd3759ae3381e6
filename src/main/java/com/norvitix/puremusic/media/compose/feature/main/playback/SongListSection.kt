/*
 * Wraps an untyped list of songs as a HomeSection with its section number fixed at 5. The
 * homeSection argument is not forwarded to the base class.
 */
package com.norvitix.puremusic.media.compose.feature.main.playback

class SongListSection(
    val songs: List<*>,
    homeSection: Int,
    titleRes: String
) : HomeSection(5, titleRes)
