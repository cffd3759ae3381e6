/*
 * Serves as the open base type for the sections, pairing an integer section number with a title
 * string that subclasses forward unchanged.
 */
package com.norvitix.puremusic.media.compose.feature.main.playback

open class HomeSection constructor(
    val homeSection: Int,
    val titleRes: String
)
