package com.norvitix.puremusic.media.compose.feature.setting.cache

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.norvitix.puremusic.media.compose.feature.detail.FolderDetailComponent
import com.norvitix.puremusic.media.compose.feature.main.LocalLibraryFixture
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot.await
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot.childContext
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot.newRoot
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot.onMain
import com.norvitix.puremusic.media.compose.theme.AppTheme
import com.norvitix.puremusic.media.drive.DriveHolder
import kotlinx.coroutines.runBlocking
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

/**
 * The cache page's folder list ([FolderActions] on [AdaptiveScreenContent]): the library folders
 * as rows, a row's tap opening that folder's songs; and the song folders under the library's
 * roots with their song counts.
 */
@OptIn(ExperimentalTestApi::class)
class CacheFolderListTest {

    init {
        SettingTestRoot
    }

    @Test
    fun `the cache page lists the library folders, a tap opens the folder, and the song folders carry their counts`() {
        val (folder, dir) = LocalLibraryFixture.addFolder(3101, listOf(Triple("Cairn", "Ola Brisk", "Moraine"), Triple("Scree", "Ola Brisk", "Moraine")))
        runBlocking { DriveHolder.drive.renameFolder(folder.copy(noteName = "Cache Box")) }
        try {
            val root = newRoot()
            val component = onMain { FolderActions(null, null, root, childContext()) }
            // One entry per song folder, named below the library folder's root.
            val entry = await { component.fileList.value.firstOrNull { it.path == File(dir, "Moraine").path } }
            assertEquals(2, entry.songCount)
            assertEquals("/Moraine", entry.name)
            runComposeUiTest {
                setContent { AppTheme(isDynamic = false, isDark = false) { AdaptiveScreenContent(component) } }
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Cache Box").fetchSemanticsNodes().isNotEmpty() }
                onMain { onAllNodesWithText("Cache Box").onFirst().performClick() }
            }
            val child = await { root.stack.value.active.instance as? DefaultRootComponent.RootChild.PlaybackDetailChild }
            assertIs<FolderDetailComponent>(child.component)
        } finally {
            LocalLibraryFixture.remove(folder, dir)
        }
    }
}
