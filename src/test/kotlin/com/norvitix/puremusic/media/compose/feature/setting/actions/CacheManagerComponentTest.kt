/*
 * Sets up the caches the root would set up, writes one file of known size into each of the lyric
 * and image cache directories, and checks the sizes the cache component measures. The component
 * measures asynchronously, so usageState is polled with await until it covers the written sizes,
 * and again after clearLyricCache until the lyric size is zero.
 */
package com.norvitix.puremusic.media.compose.feature.setting.actions

import com.norvitix.puremusic.media.compose.drivescan.AppPaths
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot.await
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot.childContext
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot.newRoot
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot.onMain
import com.norvitix.puremusic.media.util.ImageCacheDir
import com.norvitix.puremusic.media.util.LocalLyricReader
import com.norvitix.puremusic.media.util.LyricUtilV2
import com.norvitix.puremusic.media.util.MediaCaches
import org.junit.jupiter.api.Test
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * The cache page's component: it measures the image and lyric caches, and clearing one brings it
 * to zero while the other keeps its size. (Clearing the song cache ends the program, as the
 * player must start again, so it is not run here.)
 */
class CacheManagerComponentTest {

    init {
        SettingTestRoot
    }

    @Test
    fun `clearing the lyric cache brings it to zero`() {
        // What the root's start sets up: the media caches and the lyric chain.
        val dataDir = AppPaths.dataDirectory()
        MediaCaches.init(dataDir)
        // The lyric chain is one process-wide instance; it is created here only if no earlier test
        // has set it.
        if (LyricUtilV2.getInstance() == null) {
            LyricUtilV2.setInstance(LyricUtilV2(dataDir, LocalLyricReader) { false })
        }
        // The lyric directory comes from that instance, and mkdirs is needed on a fresh home.
        val lyricDir = File(LyricUtilV2.getInstance()!!.lrcDir).apply { mkdirs() }
        File(lyricDir, "a.lrc").writeBytes(ByteArray(3000))
        val imageDir = ImageCacheDir.cacheDir.toFile().apply { mkdirs() }
        File(imageDir, "a.jpg").writeBytes(ByteArray(5000))

        val root = newRoot()
        val component = onMain { CacheManagerComponent(root, childContext()) }
        // Waits until the sizes are at least 3000 lyric bytes and 5000 image bytes; other files
        // may already add to them.
        val measured = await { component.usageState.value.takeIf { it.lyric >= 3000 && it.image >= 5000 } }

        onMain { component.clearLyricCache() }
        val cleared = await { component.usageState.value.takeIf { it.lyric == 0L } }
        // The image size is the one measured before, so clearing the lyrics left it alone.
        assertEquals(measured.image, cleared.image)
        assertTrue(!File(lyricDir, "a.lrc").exists())
    }
}
