/*
 * Wraps an untyped list of albums as a HomeSection, passing its section number and title straight
 * to the base class.
 */
package com.norvitix.puremusic.media.compose.feature.main.playback

class AlbumListSection(
    val albums: List<*>,
    homeSection: Int,
    titleRes: String
) : HomeSection(homeSection, titleRes)
