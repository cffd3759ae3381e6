package com.norvitix.puremusic.fetch2

import com.norvitix.puremusic.model.ShowAlbum

class AlbumKeyMapper: a.f.b_2<ShowAlbum> {
    override fun a(data: ShowAlbum, options: a.j.k): String {
        // Keyed by album id alone, so a changed embedded cover reuses the entry cached under the
        // same key.
        return "album_" + data.album.id
    }
}
