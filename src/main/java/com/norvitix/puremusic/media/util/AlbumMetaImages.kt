/*
 * Gives callers the album meta image directory name, with a path separator on both sides, ready to
 * append to a base path.
 */
package com.norvitix.puremusic.media.util

import okio.Path

class AlbumMetaImages {

    companion object {

        private val albumMetaImagesDir =
            "${Path.DIRECTORY_SEPARATOR}custom_album_meta_images${Path.DIRECTORY_SEPARATOR}"

        private val albumMetaImagesV2Dir =
            "${Path.DIRECTORY_SEPARATOR}custom_album_meta_images_v2${Path.DIRECTORY_SEPARATOR}"

        @JvmStatic
        fun getAlbumMetaImagesDir():String {
            return albumMetaImagesV2Dir
        }
    }

}
