/*
 * Provides one shared HomeSection instance with section number 0 and an empty title string.
 */
package com.norvitix.puremusic.media.compose.feature.main.playback

object EmptyHomeSection : HomeSection(0, "")
