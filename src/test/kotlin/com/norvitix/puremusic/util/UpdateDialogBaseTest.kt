/*
 * Checks UpdateDialogBase.isNewerVersion: 2.10.0 beats 2.9.3 by numeric parts, while 2.1 against
 * 2.1.0, a v-prefixed beta tag and an empty string are not newer.
 */
package com.norvitix.puremusic.util

import kotlin.test.Test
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
}
