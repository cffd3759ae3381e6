/*
 * Drives the cache page's folder list in a Compose UI test. A fixture library folder is added with
 * two songs that share one album, and it is given a note name. The root is opened on its Cache
 * child and the page is rendered with AdaptiveScreenContent. The test waits for the song-folder
 * row, checks its count-and-path text, clicks the library folder row, and expects the root to push
 * a folder detail child. The fixture folder is removed in finally whatever the outcome.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.norvitix.puremusic.media.compose.feature.detail.FolderDetailComponent
import com.norvitix.puremusic.media.compose.feature.main.LocalLibraryFixture
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot.await
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot.newRoot
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot.onMain
import com.norvitix.puremusic.media.compose.theme.AppTheme
import com.norvitix.puremusic.media.drive.DriveHolder
import kotlinx.coroutines.runBlocking
import java.io.File
import kotlin.test.Test
import kotlin.test.assertIs

/**
 * The cache page's folder list ([FolderActions] on [AdaptiveScreenContent], the root's folders page): the library folders
 * as rows, a row's tap opening that folder's songs; and the song folders under the library's
 * roots with their song counts.
 */
@OptIn(ExperimentalTestApi::class)
class CacheFolderListTest {

    init {
        // Touching the SettingTestRoot object runs its setup first, so the databases and settings
        // open under its home before anything here uses them.
        SettingTestRoot
    }

    @Test
    fun `the cache page lists the library folders, a tap opens the folder, and the song folders carry their counts`() {
        // Folder 3101 gets two songs that both name Moraine as their third value, which names the
        // subfolder they land in; that is why the count checked below is 2.
        val (folder, dir) = LocalLibraryFixture.addFolder(3101, listOf(Triple("Cairn", "Ola Brisk", "Moraine"), Triple("Scree", "Ola Brisk", "Moraine")))
        // The note name is the text the library folder row shows and the text the test later
        // clicks.
        runBlocking { DriveHolder.drive.renameFolder(folder.copy(noteName = "Cache Box")) }
        try {
            val root = newRoot()
            // The frame's folders row opens the page through the root's openFolders.
            onMain { root.openFolders() }
            // Waits until the root's active child is the Cache child, then takes its component for
            // the page.
            val component = await { root.stack.value.active.instance as? DefaultRootComponent.RootChild.Cache }.component
            runComposeUiTest {
                setContent { AppTheme(isDynamic = false, isDark = false) { AdaptiveScreenContent(component) } }
                // One row per song folder, named below the library folder's root, with its song count and path.
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("/Moraine").fetchSemanticsNodes().isNotEmpty() }
                // The count and the absolute path are joined by two spaces: 2 songs under
                // dir/Moraine.
                onNodeWithText("2  " + File(dir, "Moraine").path).assertExists()
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Cache Box").fetchSemanticsNodes().isNotEmpty() }
                // The note name may appear on more than one node, so the first match is the one
                // clicked.
                onMain { onAllNodesWithText("Cache Box").onFirst().performClick() }
            }
            // The tap navigates the root. The pushed child must be a PlaybackDetailChild whose
            // component is a FolderDetailComponent.
            val child = await { root.stack.value.active.instance as? DefaultRootComponent.RootChild.PlaybackDetailChild }
            assertIs<FolderDetailComponent>(child.component)
        } finally {
            LocalLibraryFixture.remove(folder, dir)
        }
    }
}
