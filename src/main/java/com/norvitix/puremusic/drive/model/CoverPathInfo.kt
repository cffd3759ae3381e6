/*
 * Plain data holder pairing a string id and numeric sourceId with a URL.
 */
package com.norvitix.puremusic.drive.model

data class CoverPathInfo(
    val id: String,
    val sourceId: Long,
    val url: String,
)
