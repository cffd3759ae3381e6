/*
 * Backs the add-music guide: its cards open the drive list or a drive's add flow, and while the
 * component lives it listens for the folder-add event. When that event arrives, it asks the root,
 * on the main dispatcher, to set a result with a predicate that matches the AddMusicGuide
 * configuration. The lifecycle registers and removes the listener, and cancels the file watcher on
 * destroy.
 */
package com.norvitix.puremusic.media.compose.feature.guide

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.essenty.lifecycle.subscribe
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.util.DriveFileWatcher
import com.norvitix.puremusic.media.util.LifecycleScopes

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class DefaultDriveComponent(val root: RootComponent, context: ComponentContext, private val rootComponent: DefaultRootComponent
) : ComponentContext by context, DriveComponent, EventListener {
    /**
     * Scope tied to this component's lifecycle; SupervisorJob keeps one failed child from
     * cancelling the others.
     */
    private val scope = LifecycleScopes.createScope(
        this, Dispatchers.Default + SupervisorJob()
    )
    /**
     * Cancelled in onDestroy; dispatchRoot subscribes it with the root.
     */
    private val navigator = DriveFileWatcher()

    init {
        // Listener registration follows the lifecycle, and the watcher is cancelled on destroy.
        lifecycle.subscribe(onCreate = {
            EventBus.addListener("EVENT_FOLDER_ADD", this)
        }, onDestroy = {
            EventBus.removeListener("EVENT_FOLDER_ADD", this)
            navigator.cancel()
        })
    }

    /** The guide's "manage drives" card: the list of the drives already added. */
    fun openDriveManage() = root.openDriveList()

    /** The guide's "add drive" sheet hands the chosen drive here: its own add flow opens. */
    val driveSelector: (DriveProvider) -> Unit = { it.onAddClick(root) }

    fun dispatchRoot() {
        navigator.subscribe(this.root)
    }

    /**
     * Matches only the AddMusicGuide configuration.
     */
    private fun DefaultRootComponent.Configuration.isAddMusicGuide(): Boolean {
        return this is DefaultRootComponent.Configuration.AddMusicGuide
    }

    override fun onEvent(key: String, value: Any?) {
        // Keys other than the folder-add key do nothing.
        when(key) {
            "EVENT_FOLDER_ADD" -> {
                // The result is delivered to the root component on the main dispatcher.
                scope.launch(Dispatchers.Main) {
                    // The scope's base dispatcher is Default, so this launch names Main to call
                    // into the root.
                    rootComponent.setOnResult { it.isAddMusicGuide() }
                }
            }
        }
    }
}
