/*
 * Checks that the folder repository from MediaComponents, DriveHolder and getDrive are backed by
 * the same global database. A folder added through one is read back through the others, and a
 * removal through one is seen by all. user.home is pointed at a fresh temporary directory first,
 * so the databases open there on first use.
 */
package com.norvitix.puremusic.media

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.drive.DriveHolder
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import java.nio.file.Files
import kotlin.test.assertEquals
import kotlin.test.assertNull

/**
 * The service locator hands out the one folder repository of the global database: a drive added
 * through it is what every other way in (DriveHolder, getDrive) reads back, and removing it there
 * removes it everywhere.
 */
class MediaComponentsTest {

    @Test
    fun `a drive added through MediaComponents is the one the program reads back`() = runBlocking {
        // AppPaths puts the databases under user.home; DatabaseHolder opens them on first use.
        System.setProperty("user.home", Files.createTempDirectory("pm-home").toString())
        // Folder id 9001, type 2, titled "NAS"; the test reads back these three values.
        val drive = Folder(9001, 2, 1, "NAS", "", "", "{}", "{}", true, false, false)
        MediaComponents.driveRepository().addFolder(drive)

        assertEquals("NAS", DriveHolder.drive.getFolder(9001)?.title)
        assertEquals(2, MediaComponents.getDrive().getFolders().first { it.id == 9001L }.type)

        MediaComponents.DriveHolder.getDrive().removeFolder(9001)
        // A removal made through DriveHolder is seen through folderRepository.
        assertNull(MediaComponents.folderRepository().getFolder(9001))
    }
}
