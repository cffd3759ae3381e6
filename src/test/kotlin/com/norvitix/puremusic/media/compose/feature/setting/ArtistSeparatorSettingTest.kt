/*
 * Checks that the separator page's component and ArtistNameParser share one setting: adding or
 * removing a whitelisted name or a separator through the component changes how splitArtists splits
 * the very next name, with no reload in between.
 */
package com.norvitix.puremusic.media.compose.feature.setting

import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot.childContext
import com.norvitix.puremusic.media.compose.feature.setting.SettingTestRoot.newRoot
import com.norvitix.puremusic.util.ArtistNameParser
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** The artist separator page's component: its lists decide how artist tags split. */
class ArtistSeparatorSettingTest {

    init {
        // The test home first: the databases and settings open under user.home.
        SettingTestRoot
    }

    /**
     * Splits a tag into artists and keeps only their names.
     */
    private fun split(name: String) = ArtistNameParser.splitArtists(name).map { it.name }

    @Test
    fun `names split at a separator unless whitelisted`() {
        val component = SettingComponent(newRoot(), childContext())
        assertEquals(listOf("A", "B"), split("A & B"))

        // A whitelisted name stays whole even though it contains a separator, while other names
        // still split.
        component.addName("Simon & Garfunkel")
        assertTrue("Simon & Garfunkel" in component.selectedNames.value)
        assertEquals(listOf("Simon & Garfunkel"), split("Simon & Garfunkel"))
        assertEquals(listOf("A", "B"), split("A & B"))

        // Without "&" among the separators the name stays whole; the other defaults stay.
        component.removeId("&")
        assertEquals(listOf(",", "/"), component.selectedIds.value.sorted())
        assertEquals(listOf("A & B"), split("A & B"))
        // Restores "&" and empties the whitelist, so the pair splits again and later tests see the
        // default lists.
        component.addId("&")
        component.removeName("Simon & Garfunkel")
        assertEquals(listOf("Simon", "Garfunkel"), split("Simon & Garfunkel"))
    }
}
