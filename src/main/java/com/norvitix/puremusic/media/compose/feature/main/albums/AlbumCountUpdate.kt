/*
 * Applies a finished first-page album load to AlbumsComponent on the calling thread. It moves the
 * component's offset past the fetched albums, shows the items with more pages marked as available,
 * and formats the total for the count label.
 */
package com.norvitix.puremusic.media.compose.feature.main.albums

import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.model.ShowAlbum
import kotlin.math.roundToInt

internal class AlbumCountUpdate(
    private val owner: AlbumsComponent,
    private val albums: List<AlbumEntity>,
    private val albumItems: List<ShowAlbum>,
    private val count: Int,
) {

    fun update() {
        owner.offset = albums.size
        owner.state().value = owner.state().value.copy(
            albums = albumItems,
            loadMoreState = UiState.Idle(isEmpty = false, hasMore = true),
        )
        // Counts above ten thousand are shown in units of ten thousand ("w")
        if (count > 10000) {
            // For example, 123456 gives 12.3456 × 10 = 123.456, which rounds to 123 and then
            // becomes 12.3, shown as "12.3w". A count of exactly 10000 takes the else branch and
            // shows "10000".
            val wan = (count.toDouble() / 10000 * 10).roundToInt() / 10.0
            owner.countState().value = "${wan}w"
        } else {
            owner.countState().value = "$count"
        }
    }
}
