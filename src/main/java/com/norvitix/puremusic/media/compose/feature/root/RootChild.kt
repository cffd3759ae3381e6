/*
 * Sealed, so only types in this module and package can implement it.
 */
package com.norvitix.puremusic.media.compose.feature.root

sealed interface RootChild
