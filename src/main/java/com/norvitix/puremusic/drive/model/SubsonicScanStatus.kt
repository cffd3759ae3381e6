package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * The scanStatus part of a getScanStatus reply: whether the server is scanning and how many files
 * its scan counted.
 */
@Serializable
data class SubsonicScanStatus(
    val scanning: Boolean = false,
    val count: Int = 0,
)
