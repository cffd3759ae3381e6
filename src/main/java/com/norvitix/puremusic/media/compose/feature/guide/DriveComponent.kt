package com.norvitix.puremusic.media.compose.feature.guide

/**
 * The add-music guide's component, as the root creates it; a marker type with no members,
 * implemented by [DefaultDriveComponent].
 */
interface DriveComponent
