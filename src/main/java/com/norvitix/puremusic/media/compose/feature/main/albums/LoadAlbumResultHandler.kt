/*
 * Applies the result of loading one page of albums to an AlbumComponent: it either appends the
 * albums and stores the next cursor, or marks the load as failed.
 */
package com.norvitix.puremusic.media.compose.feature.main.albums

import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.model.ShowAlbum

internal class LoadAlbumResultHandler(
    private val result: Result<Pair<List<ShowAlbum>, String?>>,
    private val component: AlbumComponent
) {
    fun handle() {
        if (result.isSuccess) {
            // A page of 20 added to 40 shown albums gives 60; a null cursor sets Idle's second
            // argument to false and is still stored on the component.
            val (albums, cursor) = result.getOrThrow()
            component.viewData.value = component.viewData.value.copy(
                albums = component.viewData.value.albums  + albums,
                loadMoreState = UiState.Idle(false, cursor != null)
            )
            component.setCursor(cursor)
        } else {
            // Existing albums are kept on failure and only loadMoreState changes; a generic
            // exception is used when none is present.
            val e = result.exceptionOrNull() ?: Exception("load album failed")
            component.viewData.value = component.viewData.value.copy(loadMoreState = UiState.Failure(e))
            MessageUtils.showMessage(result.exceptionOrNull()?.message ?: "load album failed")
        }
    }
}
