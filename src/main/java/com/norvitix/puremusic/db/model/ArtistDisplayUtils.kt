package com.norvitix.puremusic.db.model

import com.norvitix.puremusic.media.resources.resolve
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.various_artists

// The placeholder artist name is replaced by its localized form
fun getDisplayName(artist: ArtistEntity): String {
    // Only the exact string matches; case or spacing variants fall through to the raw name.
    if (artist.name == "Various Artists") {
        return Res.string.various_artists.resolve()
    }
    return artist.name
}
