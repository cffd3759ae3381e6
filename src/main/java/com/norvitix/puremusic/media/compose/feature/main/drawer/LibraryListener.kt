package com.norvitix.puremusic.media.compose.feature.main.drawer

import com.norvitix.puremusic.db.model.Song

/**
 * Interface for the Library feature listener.
 */
interface LibraryListener {
    /**
     * Callers must pass a mutable ArrayList of songs.
     */
    fun submitItems(items: ArrayList<String>)
    fun handleAction(key: String, song: Song)
}
