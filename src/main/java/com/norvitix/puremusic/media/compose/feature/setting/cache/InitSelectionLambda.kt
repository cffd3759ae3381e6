/*
 * Suspending callback that ends a load. It clears the loading flag, replaces the selection state
 * with the given songs, all unselected, and then runs the stored completion callback.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.model.SongDetail
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

internal class InitSelectionLambda(
    private val viewModel: SettingPageModel,
    private val files: List<SongDetail>,
    private val onDone: AtomicReference<(() -> Unit)?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.loading.value = false

        viewModel.state.value = FileSelectionModel.ViewData(
                files = files,
                selects = files.map { MutableValue(false) }
            )

        // The reference must hold a callback by this point, because a null value throws
        // NullPointerException.
        onDone.get()!!.invoke()
    }
}
