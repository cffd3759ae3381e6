/*
 * Reports true only when the playlist's refFolder is non-null.
 */
package com.norvitix.puremusic.db.model

fun PlaylistEntity.hasPlaylistValue() = refFolder != null
