package com.norvitix.puremusic.media.compose.feature.album

/** Passes [items] to [callback] and, if [notify], finishes the target's navigator. */
internal class InvokeListCallback(
    private val callback: (List<Any?>) -> Unit,
    private val items: List<Any?>,
    private val notify: Boolean,
    private val target: AlbumComponent,
) {
    fun invoke() {
        // Items reach the callback before the navigator is finished.
        callback.invoke(items)
        if (notify) {
            // Only finishes when notify is set; otherwise the screen stays open.
            target.navigator.finish()
        }
    }
}
