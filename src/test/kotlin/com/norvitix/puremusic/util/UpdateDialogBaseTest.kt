package com.norvitix.puremusic.util

import com.norvitix.puremusic.media.settings.SettingsCache
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class UpdateDialogBaseTest {

    @Test
    fun versionComparison() {
        assertTrue(UpdateDialogBase.isNewerVersion("2.10.0", "2.9.3"))
        assertFalse(UpdateDialogBase.isNewerVersion("2.1", "2.1.0"))
        assertFalse(UpdateDialogBase.isNewerVersion("v1.4.0-beta", "1.4.0"))
        assertFalse(UpdateDialogBase.isNewerVersion("", "1.0"))
    }

    @Test
    fun offerFromConfigIsShownOnceThenIgnoredOrForced() {
        System.setProperty("user.home", Files.createTempDirectory("pm-home").toString())
        val config = SettingsCache.getSettings("server_config")
        config.putString("update_info", """{"notes":"3.0.0","content":"new"}""")
        val shown = ArrayList<String>()
        val dialog = object : UpdateDialogBase(1, "app", "update", true, false, 3) {
            override fun onPrepare(info: UpdateInfo) {}
            override fun onShow(info: UpdateInfo) { shown.add(info.notes) }
        }
        assertFalse(dialog.check("3.0.0", 300))
        assertTrue(dialog.check("2.9.0", 290))
        // "remind later" holds it back for remindDays
        assertFalse(dialog.check("2.9.0", 290))
        // below the minimum version code it cannot be ignored, so it comes back at once
        config.putString("forced_upgrade", """{"minVersionCode":295}""")
        assertTrue(dialog.check("2.9.0", 290))
        assertFalse(dialog.isSavable(UpdateInfo("3.0.0")))
        assertEquals(listOf("3.0.0", "3.0.0"), shown)
    }
}
