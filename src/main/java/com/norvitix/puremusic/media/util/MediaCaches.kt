/*
 * Holds the app's media caches as lateinit singletons; init must run before any field is read, or
 * Kotlin throws UninitializedPropertyAccessException.
 */
package com.norvitix.puremusic.media.util

object MediaCaches {

    lateinit var memoryCache: AlbumImageCache

    lateinit var diskCache: DiskCache

    lateinit var thumbCache: TrackCache

    lateinit var albumCache: TrackMetaCache

    lateinit var artistCache: TrackMetaCache

    lateinit var playlistCache: TrackMetaCache

    /**
     * Each call builds new instances, and the disk and album image caches sit under path plus
     * their own directory names.
     */
    fun init(path: String) {
        diskCache = DiskCache(path + SongMetaImages.imageDir)
        memoryCache = AlbumImageCache(path + AlbumMetaImages.getAlbumMetaImagesDir())
        albumCache = TrackMetaCache(
            keyMapper = object : TrackMetaCache.KeyMapper {
                override fun toKey(path: String): String {
                    return path
                }
            }
        )
        thumbCache = TrackCache(
            keyMapper = object : TrackMetaCache.KeyMapper {
                override fun toKey(path: String): String {
                    return path
                }
            }
        )
        // Artist keys get a 2_ prefix and playlist keys 3_, so /a.mp3 becomes 2_/a.mp3 here,
        // unlike the unchanged key the album and thumb caches use.
        artistCache = TrackMetaCache(
            keyMapper = object : TrackMetaCache.KeyMapper {
                override fun toKey(path: String): String {
                    return "2_$path"
                }
            }
        )
        playlistCache = TrackMetaCache(
            keyMapper = object : TrackMetaCache.KeyMapper {
                override fun toKey(path: String): String {
                    return "3_${path}"
                }
            }
        )
    }

}
