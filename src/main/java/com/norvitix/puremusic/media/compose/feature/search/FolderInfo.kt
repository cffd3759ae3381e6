/*
 * Holds one folder's path, name and song count for search results.
 */
package com.norvitix.puremusic.media.compose.feature.search

class FolderInfo(
    val path: String,
    val name: String,
    val songCount: Int
)
