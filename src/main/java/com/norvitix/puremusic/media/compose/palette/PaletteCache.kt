/*
 * Memoizes palette extraction in one ten-entry LRU cache shared by all callers, keyed by song,
 * region and image size, so repeated requests skip bitmap analysis.
 */
package com.norvitix.puremusic.media.compose.palette

import androidx.collection.LruCache
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.Logger2
import coil3.Image as ImageSource

val unsetColor: Int = 0x55000000

private val cache = LruCache<PaletteCacheKey, NativePalette>(10)

suspend fun getPaletteWithCache(song: SongDetail, image: ImageSource, region: PaletteRect?): NativePalette? {
    val cacheKey = PaletteCacheKey(song, region, image.size)
    val cachePalette = cache.get(cacheKey)
    if (cachePalette != null) {
        Logger2.log("PaletteUtil", "getPaletteWithCache cache hit")
        return cachePalette
    }
    // Failed extractions are not stored, so the next call with the same key tries again.
    val palette = extractPalette(image, region)
    if (palette != null) {
        cache.put(cacheKey, palette)
    }
    return palette
}
