/*
 * Serializable genre record holding only a string id and a name.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class NavidromeGenre(
    val id: String,
    val name: String
)
