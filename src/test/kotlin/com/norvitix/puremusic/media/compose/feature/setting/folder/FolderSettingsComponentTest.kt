/*
 * Exercises FolderSettingsComponent against the shared drive and databases. Local folders are
 * added through DriveHolder.drive, and components are built on the main thread with a child
 * context of a fresh root. Their folder menus are driven through the root's sheet and dialog
 * slots. The first test hides a folder through the sheet's first entry, checks that it is stored
 * hidden and sorted last by a new component, and checks that folder options sync only the shown
 * folder, by listening for the sync start event. The second test renames a folder through the
 * sheet's second entry and its dialog, then reads the name back from the folder DAO.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot.await
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot.childContext
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot.newRoot
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot.onMain
import com.norvitix.puremusic.drive.FolderRepository
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import kotlinx.coroutines.runBlocking
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.jupiter.api.Test
import java.nio.file.Files
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

/**
 * The folder settings page: hiding a folder from its menu keeps it hidden (listed last from then
 * on), and a hidden folder is left out of a sync while a shown one is synced.
 */
class FolderSettingsComponentTest {

    init {
        // The test home first: the databases and settings open under user.home.
        SettingTestRoot
    }

    /**
     * Builds a local folder record over a fresh temporary directory. The directory path goes both
     * into a field and into the JSON extra as filePath, and time differs per folder.
     */
    private fun localFolder(id: Long, name: String, time: Long): Folder {
        val dir = Files.createTempDirectory("pm-folder").toString()
        return Folder(id, 1, time, name, dir, name, "", "{\"filePath\":\"$dir\"}", false, false, false)
    }

    @Test
    fun `a hidden folder is listed last and left out of a sync`() {
        // Two folders, so the order check below has something to compare: hiding must put a last
        // whatever its other fields would give.
        val a = localFolder(8101, "Alpha", 1)
        val b = localFolder(8102, "Beta", 2)
        runBlocking {
            DriveHolder.drive.addFolder(a)
            DriveHolder.drive.addFolder(b)
        }
        val root = newRoot()
        val component = onMain { FolderSettingsComponent(root, childContext(), false) }
        // Waits until the component's list holds a's row, then uses that row to open its menu.
        val rowA = await { component.folders.value.firstOrNull { it.folder.id == a.id } }

        // The menu's first entry hides the folder.
        onMain { component.showFolderMenu(rowA) }
        val sheet = await { root.sheetSlot.value.child?.instance }
        // Index 0 of the sheet is the hide entry; its listener is called as a choice on the sheet
        // would call it.
        onMain { sheet.config.listener.onIndexChanged(0) }
        // Waits for the list to show the hidden flag before checking the stored record.
        await { component.folders.value.firstOrNull { it.folder.id == a.id && it.folder.hidden } }
        assertTrue(runBlocking { DriveHolder.drive.getFolder(a.id)!!.hidden })

        // A second component reads the folders afresh, so the order reflects what was stored, not
        // the first component's state.
        val again = onMain { FolderSettingsComponent(root, childContext(), false) }
        // Waits until both folders are listed; folders left by other tests may also be present, so
        // only the last position is checked.
        val order = await { again.folders.value.map { it.folder.id }.takeIf { a.id in it && b.id in it } }
        assertEquals(a.id, order.last())

        // A sync announces its folder when it starts.
        val started = CopyOnWriteArrayList<Long>()
        // Each sync start posts the folder's id as the event value. The copy-on-write list lets
        // appends from another thread and reads here go on without locking.
        val listener = object : EventListener {
            override fun onEvent(key: String, value: Any?) {
                started += value as Long
            }
        }
        EventBus.addListener("EVENT_SYNC_DATA_START", listener)
        try {
            val folderA = runBlocking { DriveHolder.drive.getFolder(a.id)!! }
            // The hidden folder's options must open no dialog and start no sync.
            onMain { FolderSettingsComponent.showFolderOptions(root, folderA) }
            assertNull(onMain { root.dialogSlot.value.child })
            onMain { FolderSettingsComponent.showFolderOptions(root, b) }
            // Waits for b's start, then requires b to be the only id seen, which shows a was never
            // synced.
            await { started.takeIf { b.id in it } }
            assertEquals(listOf(b.id), started.toList())
        } finally {
            // Removed in finally, so the listener does not outlive the test on the shared bus.
            EventBus.removeListener("EVENT_SYNC_DATA_START", listener)
        }
    }

    @Test
    fun `a folder's new name is stored`() {
        val c = localFolder(8103, "Gamma", 3)
        runBlocking { DriveHolder.drive.addFolder(c) }
        val root = newRoot()
        val component = onMain { FolderSettingsComponent(root, childContext(), false) }
        val row = await { component.folders.value.firstOrNull { it.folder.id == c.id } }

        // A local folder's menu: hide, set its name, delete.
        onMain { component.showFolderMenu(row) }
        val sheet = await { root.sheetSlot.value.child?.instance }
        // Index 1 is the name entry, which opens an input dialog in the root's dialog slot.
        onMain { sheet.config.listener.onIndexChanged(1) }
        val dialog = await { root.dialogSlot.value.child?.instance }
        // Submitting the dialog writes the new note name, which the list then shows.
        onMain { dialog.submit("Renamed") }
        await { component.folders.value.firstOrNull { it.folder.id == c.id && it.folder.noteName == "Renamed" } }

        // The list shows the name after it is written: a new start reads it back from the database.
        val stored = runBlocking { FolderRepository(DatabaseHolder.globalDatabase.folderDao()).getFolder(c.id) }
        assertEquals("Renamed", stored?.noteName)
    }
}
