/*
 * Gives Coil a cache key per artist built only from the artist id, ignoring the request options.
 */
package com.norvitix.puremusic.artistimage

import coil3.key.Keyer
import coil3.request.Options
import com.norvitix.puremusic.model.ArtistWrapper

class ArtistCacheKey : Keyer<ArtistWrapper> {
    override fun key(obj: ArtistWrapper, options: Options): String {
        return "artist_${obj.artist.id}"
    }
}
