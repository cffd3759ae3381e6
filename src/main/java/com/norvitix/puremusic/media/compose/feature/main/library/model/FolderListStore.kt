/*
 * Defines FolderListState, which DriveFoldersComponent replaces whole after a successful load and
 * copies on refresh or failure.
 */
package com.norvitix.puremusic.media.compose.feature.main.library.model

import com.norvitix.puremusic.drive.api.DriveModel
import com.norvitix.puremusic.media.compose.common.LoadState

object FolderListStore {
    /** The folders page's drive cards and where their loading stands. */
    data class FolderListState(
        val isRefreshing: Boolean = false,
        val drives: List<DriveModel.GenreWrapper> = emptyList(),
        val loadState: LoadState = LoadState.Idle,
    )
}
