/*
 * Defines the contract a main-drawer list screen fulfils: observable values the UI reads,
 * presenter lifecycle hooks the host calls, and selection and lookup queries. Subclasses supply
 * every abstract member. The base builds only a SelectionState and a ScrollToPlayComponent from
 * the same component context, and both exist before any subclass property is initialized.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.drivescan.ScrollToPlayComponent
import com.norvitix.puremusic.media.compose.feature.main.playlist.QueueComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.lyrics.SelectionState
import kotlinx.coroutines.CoroutineScope

/**
 * The constructor parameter is used only to build context and pager, so subclasses must forward
 * the same ComponentContext they delegate to.
 */
abstract class BaseMainComponent(componentContext: ComponentContext) {

    abstract val rootComponent: RootComponent
    abstract val folders: MutableValue<List<Folder>>
    abstract val items: MutableValue<List<Any>>
    abstract val title: MutableValue<String>
    abstract val showLetterIndex: MutableValue<Boolean>
    abstract val busy: MutableValue<Boolean>
    abstract val empty: MutableValue<Boolean>
    /**
     * Typed as QueueComponent.Data because the selection reads its flags; the lambda defers that
     * read until after subclass properties exist.
     */
    abstract val state: MutableValue<QueueComponent.Data>

    // The selection reads the flags of the current list state on demand.
    val context = SelectionState(componentContext) { state.value.selected }
    /**
     * Needs only the component context, so unlike context it does not depend on subclass state.
     */
    val pager = ScrollToPlayComponent(componentContext)
    abstract val scope: CoroutineScope

    abstract fun startPresenter()

    abstract fun stopPresenter()

    abstract fun pausePresenter()

    abstract fun resumePresenter()

    abstract fun selectIndex(index: Int)

    abstract val selectedIndex: Int

    abstract val selectedItems: List<Any?>

    abstract val count: Int

    abstract fun findIndex(key: String): Int?

    abstract val isPresenterFolder: Boolean

    abstract fun clearSelection()

    abstract fun refresh()
}
