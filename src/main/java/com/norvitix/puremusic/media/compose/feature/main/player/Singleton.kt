/*
 * Declares an object with no members, which holds no state and has no behaviour.
 */
package com.norvitix.puremusic.media.compose.feature.main.player

object Singleton
