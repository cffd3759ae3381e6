/*
 * Declares what a cached folder screen exposes: its parents' ids and titles as two lists.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

/**
 * The component of a cached folder's screen (the root's Configuration.FoldFile): the folder's
 * parents, outermost first.
 */
interface SettingsCacheComponent {
    val parentIds: List<Long>
    val parentTitles: List<String>
}
