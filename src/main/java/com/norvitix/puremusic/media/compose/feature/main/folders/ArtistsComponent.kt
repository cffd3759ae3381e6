/*
 * Wraps an artist list presenter in a Decompose component, passing lifecycle create, resume and
 * destroy to the presenter's onCreate, onResume and onDestroy, which ArtistsBase routes to
 * onStart, onStop and onPause. The folder actions call loadMore, refresh and retry on it. The
 * presenter's own state value is exposed as is, so the UI observes the same MutableValue the
 * presenter writes.
 */
package com.norvitix.puremusic.media.compose.feature.main.folders

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.media.compose.feature.main.artist.component.ArtistsBase
import com.norvitix.puremusic.media.compose.feature.main.artist.component.ArtistsPresenterImpl
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.util.LifecycleScopes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class ArtistsComponent(
    private val artistId: Long,
    val config: RootComponent,
    private val componentContext: ComponentContext,
) : ComponentContext by componentContext, FolderActions, EventListener {

    /**
     * Tied to this component's lifecycle; SupervisorJob keeps one failed child coroutine from
     * cancelling its siblings.
     */
    private val scope = LifecycleScopes.createScope(this, Dispatchers.Default + SupervisorJob())

    val items = MutableValue<List<Any?>>(emptyList())

    private var presenter: ArtistsBase = ArtistsPresenterImpl(config, artistId, scope)

    val state = presenter.state

    /**
     * Copied once from isLoadable at construction, so later changes on the presenter are not seen
     * here.
     */
    val refreshing = MutableValue(presenter.isRefreshing)

    private val searchQuery = MutableValue("")

    init {
        lifecycle.subscribe(
            object : Lifecycle.Callbacks {
                override fun onCreate() {
                    // Runs the presenter's onStart before initialize.
                    presenter.onCreate()
                    initialize()
                }

                override fun onResume() {
                    presenter.onResume()
                }

                override fun onDestroy() {
                    presenter.onDestroy()
                }
            }
        )
    }

    private fun initialize() {
    }

    override fun onEvent(key: String, value: Any?) {

    }

    override fun stopContent() {
        presenter.loadMore()
    }

    override fun startContent() {
        presenter.refresh()
    }

    override fun pauseContent() {
        presenter.retry()
    }

    companion object

}
