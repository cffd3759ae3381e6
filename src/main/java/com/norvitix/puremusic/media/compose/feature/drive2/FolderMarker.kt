package com.norvitix.puremusic.media.compose.feature.drive2

/**
 * Marker type with no members, implemented by FolderComponent.
 */
interface FolderMarker
