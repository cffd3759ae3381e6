package com.norvitix.puremusic.media.compose.feature.search

internal class ShowTargetAction(
    private val actions: SearchViewModel,
    private val target: Any,
) : () -> Unit {
    override fun invoke() {
        // A folder match opens that folder (by its name and path) as the folder page shows it.
        actions.root.openFolder(
            driveId = -1L,
            folderId = -1L,
            name = (target as FolderInfo).name,
            path = target.path,
        )
    }
}
