/*
 * Wraps an untyped list of artists as a HomeSection, passing its section number and title straight
 * to the base class.
 */
package com.norvitix.puremusic.media.compose.feature.main.playback

class ArtistListSection(
    val artists: List<*>,
    homeSection: Int,
    titleRes: String
) : HomeSection(homeSection, titleRes)
