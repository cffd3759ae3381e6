/*
 * Checks file names for image extensions, lyric files and cover images, accepting each in a few
 * fixed letter cases.
 */
package com.norvitix.puremusic.media.compose.drivescan

object MediaFileMatchers {
    @JvmStatic
    fun imageExtensions(): List<String> = arrayListOf("png", "PNG", "jpg", "JPG", "jpeg", "JPEG", "webp", "WEBP")

    @JvmStatic
    fun isLrcFile(path: String): Boolean =
        path.endsWith(".lrc") || path.endsWith(".LRC") || path.endsWith(".Lrc")

    /**
     * Tests the start of the string, so it expects a bare file name rather than a full path.
     */
    @JvmStatic
    fun isCoverFile(path: String): Boolean =
        path.startsWith("cover.") || path.startsWith("COVER.") || path.startsWith("Cover.")
}
