package com.norvitix.puremusic.drive.model

/**
 * An artist (or album) picture a media server offers: the id of the artist, album or song it
 * belongs to, the folder (server) it came from and the image URL.
 */
data class ArtistImage(
    val id: String,
    val sourceId: Long,
    val url: String
)
