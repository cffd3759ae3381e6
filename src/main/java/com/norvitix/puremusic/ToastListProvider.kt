/*
 * Maps the current ToastItem list held in a Compose State to sonner Toast objects, keeping each
 * message and id.
 */
package com.norvitix.puremusic

import androidx.compose.runtime.State
import com.norvitix.puremusic.media.compose.feature.root.ToastItem
import com.dokar.sonner.Toast

class ToastListProvider(
    private val source: State<List<ToastItem>>
) : () -> List<Toast> {
    override fun invoke(): List<Toast> {
        return source.value.map { item ->
            Toast(
                message = item.message,
                id = item.id
            )
        }
    }
}
