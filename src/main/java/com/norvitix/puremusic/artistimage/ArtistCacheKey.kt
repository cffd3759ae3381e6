package com.norvitix.puremusic.artistimage

import a.f.b
import a.j.k
import com.norvitix.puremusic.model.ArtistWrapper

class ArtistCacheKey : b {
    override fun a(obj: Any, options: k): String {
        // Keyed by artist id, so two artists sharing a name still get separate cache entries.
        return "artist_${(obj as ArtistWrapper).artist.id}"
    }
}
