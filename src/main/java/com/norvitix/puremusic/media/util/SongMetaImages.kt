/*
 * Holds one shared constant: the custom_song_meta_images directory name, wrapped in the platform
 * separator.
 */
package com.norvitix.puremusic.media.util

import okio.Path

class SongMetaImages {

    companion object {
        val imageDir =  Path.DIRECTORY_SEPARATOR + "custom_song_meta_images" + Path.DIRECTORY_SEPARATOR
    }
}
