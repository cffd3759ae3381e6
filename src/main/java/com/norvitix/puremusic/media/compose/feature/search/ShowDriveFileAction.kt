/*
 * Click handler that opens a genre page from a MediaService.GenreWrapper, using its folderId as
 * driveId and the genre's id and name.
 */
package com.norvitix.puremusic.media.compose.feature.search

import com.norvitix.puremusic.drive.api.MediaService

internal class ShowDriveFileAction(
    private val actions: SearchViewModel,
    private val file: Any,
) : () -> Unit {
    override fun invoke() {
        actions.root.openGenre(
            driveId = (file as MediaService.GenreWrapper).folderId,
            genreId = file.genre.id,
            name = file.genre.name,
        )
    }
}
