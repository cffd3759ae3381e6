/*
 * Pairs a OneDriveItem with a path string in one immutable value.
 */
package com.norvitix.puremusic.drive.model

data class OneDriveItemWrapper(
    val oneDriveItem: OneDriveItem,
    val path: String
)
