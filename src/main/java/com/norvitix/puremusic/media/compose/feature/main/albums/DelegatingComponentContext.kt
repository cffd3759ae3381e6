/*
 * A ComponentContext that passes lifecycle, state saving, instance retention, back handling and
 * child-context creation straight through to the parent context. It also carries the root
 * component and one FolderComponent built from that root and parent.
 */
package com.norvitix.puremusic.media.compose.feature.main.albums

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.ComponentContextFactory
import com.arkivanov.essenty.backhandler.BackHandler
import com.arkivanov.essenty.instancekeeper.InstanceKeeper
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.essenty.statekeeper.StateKeeper
import com.norvitix.puremusic.media.compose.feature.root.RootComponent

class DelegatingComponentContext(
    val rootComponent: RootComponent,
    private val parentContext: ComponentContext
) : ComponentContext {

    /**
     * Built eagerly, once per wrapper instance, and given the parent context rather than this
     * wrapper. Every read of folderList returns this same component.
     */
    val folderList = FolderComponent(rootComponent, parentContext)

    override val lifecycle: Lifecycle
        get() = parentContext.lifecycle
    override val stateKeeper: StateKeeper
        get() = parentContext.stateKeeper
    override val instanceKeeper: InstanceKeeper
        get() = parentContext.instanceKeeper
    override val backHandler: BackHandler
        get() = parentContext.backHandler
    override val componentContextFactory: ComponentContextFactory<ComponentContext>
        get() = parentContext.componentContextFactory

}
