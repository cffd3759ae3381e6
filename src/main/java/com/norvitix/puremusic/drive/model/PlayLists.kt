/*
 * Serializable wrapper whose playlist list defaults to null when the JSON omits it.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class PlayLists(
    val playlist: List<SubsonicPlaylist>?=null
)
