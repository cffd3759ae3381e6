/*
 * Keys album covers by album id alone, so repeated requests share one cache entry.
 */
package com.norvitix.puremusic.fetch2

import coil3.key.Keyer
import coil3.request.Options
import com.norvitix.puremusic.model.ShowAlbum

class AlbumKeyMapper: Keyer<ShowAlbum> {
    override fun key(data: ShowAlbum, options: Options): String {
        return "album_" + data.album.id
    }
}
