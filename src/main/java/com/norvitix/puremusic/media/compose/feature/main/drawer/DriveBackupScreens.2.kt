/*
 * Builds a song list and the small handlers around it. songListContent gives a list top padding
 * from its caller and bottom padding from the bottom inset local, then hands it an item builder.
 * songListItems fills that builder in a fixed order: the caller's extra items, one header, the
 * header items, one row per song, then a status footer. Each song row reads the current
 * SongListState and item values by index. Its click, action, long-click and toggle handlers are
 * stored with the composer and rebuilt when their inputs change. onIndexSelected, isNearEnd,
 * loadMore and refresh tie the list to the component's positions and paging.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import androidx.compose.a.d.D
import androidx.compose.a.d.aG
import androidx.compose.a.d.aW
import androidx.compose.a.e.B
import androidx.compose.a.e.G
import androidx.compose.a.e.c
import androidx.compose.c.aA
import androidx.compose.c.bZ
import androidx.compose.c.p
import androidx.compose.d.h.d.d
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.main.drawer.model.SongListState
import com.norvitix.puremusic.media.compose.locals.CompositionLocals
import com.norvitix.puremusic.media.compose.common.LoadState
import com.norvitix.puremusic.media.compose.lyrics.SelectionState as ItemActionHandler
import com.norvitix.puremusic.media.compose.widget.StateViews
import com.norvitix.puremusic.db.model.Song
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private val cardPadding = androidx.compose.d.x.h.c(8.0f)

// Footer item: error view with retry while loading failed, a progress view while loading.
private fun statusFooter(component: SongListComponent, listState: bZ, itemScope: c, composer: p, changed: Int) {
    // When the composer.a check fails, the body is skipped and composer.n() runs instead; the song
    // rows and songListContent open with the same guard.
    if (composer.a((changed and 0x11) != 16, changed and 1)) {
        val loadState = songListState(listState).loadState
        // Only Failure and Loading draw anything; every other load state opens and closes an empty
        // group.
        if (loadState is LoadState.Failure) {
            composer.b(529959358)
            // The state is read and cast a second time rather than reusing loadState; both reads
            // go through songListState.
            val error = (songListState(listState).loadState as LoadState.Failure).error
            val componentChanged = composer.c(component)
            val cached = composer.s()
            // The stored retry lambda is reused unless the component changed or the stored slot
            // holds p.a.a(), so an unchanged component hands errorView the same instance on each
            // recomposition.
            val retry = if (!componentChanged && cached !== p.a.a()) {
                cached
            } else {
                // Retry goes through onRetry with the component captured when the lambda is built,
                // which is why a changed component forces a new lambda.
                val onRetryClick: () -> Unit = { onRetry(component) }
                composer.a(onRetryClick)
                onRetryClick
            }
            StateViews.errorView(
                error,
                retry as Function0<*>,
                aW.a(androidx.compose.d.u.b, 0.0f, 1),
                composer,
                384,
                0,
            )
            composer.i()
        } else if (loadState == LoadState.Loading) {
            composer.b(529972390)
            StateViews.loadingView(aW.a(androidx.compose.d.u.b, 0.0f, 1), composer, 6, 0)
            composer.i()
        } else {
            composer.b(-750642229)
            composer.i()
        }
    } else {
        composer.n()
    }
}

private fun songListItems(
    extraItems: Function1<B, Unit>,
    component: SongListComponent,
    actions: ItemActionHandler,
    headerState: bZ,
    headerItemsState: bZ,
    listState: bZ,
    style: d,
    itemPadding: Float,
    selectionState: bZ,
    scope: B,
) {
    // Caller items are added before anything else, so they sit above the header.
    extraItems.invoke(scope)
    scope.a(
        null,
        null,
        androidx.compose.c.d.h.a(-722690130, true, { itemScope: c, composer: p, changed: Int ->
            headerContent(component, actions, headerState, itemScope, composer, changed)
        }) as Function3<*, *, *, *>,
    )
    // One entry per element of headerItems(headerItemsState), counted when the builder runs; with
    // three header items, only indices 0 to 2 are requested.
    scope.a(
        headerItems(headerItemsState).size,
        null,
        { _: Int -> null },
        androidx.compose.c.d.h.a(1833106437, true, { itemScope: c, index: Int, composer: p, changed: Int ->
            headerItemContent(component, headerItemsState, itemScope, index, composer, changed)
        }) as Function4<*, *, *, *, *>,
    )
    // songs is read once when the builder runs, and each row indexes into this captured list. Item
    // values are read from itemStates(listState) when the row is drawn, so itemValues needs at
    // least as many entries as songs or the index read fails.
    val songs = songListState(listState).songs
    scope.a(
        songs.size,
        null,
        { index: Int -> songs[index]; null },
        androidx.compose.c.d.h.a(2039820996, true, { itemScope: c, index: Int, composer: p, changed: Int ->
            var dirty = changed
            // Each flag is filled from the composer only when the caller left its bits at zero.
            if ((changed and 6) == 0) {
                dirty = dirty or (if (composer.b(itemScope)) 4 else 2)
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.d(index)) 32 else 16)
            }
            if (composer.a((dirty and 0x93) != 146, dirty and 1)) {
                val song = songs[index] as Song
                val itemDirty = (0xe and dirty) or (0x70 and dirty)
                composer.b(-948769052)
                val title = song.title
                val selectionMode = isSelectionMode(selectionState)
                val itemValue = itemStates(listState).itemValues[index] as MutableValue<*>
                val player = component.player
                val coroutineScope = component.coroutineScope
                // Rows are disabled while the component is editing.
                val enabled = !component.isEditing

                // An index counts as changed when the composer reports a new index or when the
                // caller's flags already mark it; all four handler checks below use the same index
                // test.
                val clickChanged = composer.b(listState) or
                    (((itemDirty and 0x70) xor 0x30) > 32 && composer.d(index) || (itemDirty and 0x30) == 32)
                val clickCached = composer.s()
                val onItemClick = (if (!clickChanged && clickCached !== p.a.a()) {
                    clickCached
                } else {
                    // The click handler captures both index and listState, so either one changing
                    // builds a new one; at index 4 it is SongAtIndexProvider(4, listState).
                    val created = SongAtIndexProvider(index, listState)
                    composer.a(created)
                    created
                }) as Function0<*>

                // The action and long-click handlers depend only on actions and index.
                val actionChanged = composer.c(actions) or
                    (((itemDirty and 0x70) xor 0x30) > 32 && composer.d(index) || (itemDirty and 0x30) == 32)
                val actionCached = composer.s()
                val onItemAction = (if (!actionChanged && actionCached !== p.a.a()) {
                    actionCached
                } else {
                    val created = SelectItemOnToggle(actions, index)
                    composer.a(created)
                    created
                }) as Function1<*, *>

                val longClickChanged = composer.c(actions) or
                    (((itemDirty and 0x70) xor 0x30) > 32 && composer.d(index) || (itemDirty and 0x30) == 32)
                val longClickCached = composer.s()
                val onItemLongClick = (if (!longClickChanged && longClickCached !== p.a.a()) {
                    longClickCached
                } else {
                    val created = StartEditingAction(actions, index)
                    composer.a(created)
                    created
                }) as Function0<*>

                // The toggle handler has the widest inputs: it captures selectionState, actions,
                // index and listState, and a change in any of the four builds a new
                // ToggleOrPlayAction.
                val toggleChanged = composer.b(selectionState) or composer.c(actions) or
                    (((itemDirty and 0x70) xor 0x30) > 32 && composer.d(index) || (itemDirty and 0x30) == 32) or
                    composer.b(listState)
                val toggleCached = composer.s()
                val onItemToggle = (if (!toggleChanged && toggleCached !== p.a.a()) {
                    toggleCached
                } else {
                    val created = ToggleOrPlayAction(actions, index, selectionState, listState)
                    composer.a(created)
                    created
                }) as Function0<*>

                // The row gets the plain title, a null in one slot, and the four handlers in the
                // order click, action, long-click, toggle.
                songListItem(
                    song,
                    title,
                    selectionMode,
                    itemValue,
                    player,
                    style,
                    coroutineScope,
                    itemPadding,
                    onItemClick,
                    enabled,
                    null,
                    onItemAction,
                    onItemLongClick,
                    onItemToggle,
                    composer,
                    0xe and (itemDirty shr 6),
                    0,
                    1024,
                )
                composer.i()
            } else {
                composer.n()
            }
        }) as Function4<*, *, *, *, *>,
    )
    // The footer is always the last entry, after every song, so the error or loading view appears
    // below the rows already loaded.
    scope.a(
        null,
        null,
        androidx.compose.c.d.h.a(-2108943401, true, { itemScope: c, composer: p, changed: Int ->
            statusFooter(component, listState, itemScope, composer, changed)
        }) as Function3<*, *, *, *>,
    )
}

private fun songListContent(
    modifier: androidx.compose.d.u,
    lazyState: G,
    topPadding: Float,
    extraItems: Function1<B, Unit>,
    component: SongListComponent,
    headerState: bZ,
    actions: ItemActionHandler,
    headerItemsState: bZ,
    listState: bZ,
    selectionState: bZ,
    style: d,
    itemPadding: Float,
    padding: D,
    composer: p,
    changed: Int,
) {
    if (composer.a((changed and 0x11) != 16, changed and 1)) {
        // The bottom inset comes from a composition local, so the list's bottom padding follows
        // whatever the surrounding tree provides.
        val bottomInsetLocal = CompositionLocals.bottomInsetLocal() as androidx.compose.c.D
        // Only topPadding and the inset vary; the first and third arguments are zero. With
        // topPadding 56 and an inset of 24, content gets 56 above and 24 below.
        val contentPadding = aG.a(
            0.0f,
            topPadding,
            0.0f,
            (composer.a(bottomInsetLocal) as androidx.compose.d.x.h).a(),
            5,
        )
        // Nine inputs decide whether the item builder is rebuilt; dropping one would leave a
        // builder that captures stale values.
        val itemsChanged = composer.b(extraItems) or composer.c(component) or composer.b(headerState) or
            composer.c(actions) or composer.b(headerItemsState) or composer.b(listState) or
            composer.b(selectionState) or composer.c(style) or composer.a(itemPadding)
        val cached = composer.s()
        val content = if (!itemsChanged && cached !== p.a.a()) {
            cached
        } else {
            val buildItems: (B) -> Unit = { scope ->
                songListItems(
                    extraItems,
                    component,
                    actions,
                    headerState,
                    headerItemsState,
                    listState,
                    style,
                    itemPadding,
                    selectionState,
                    scope,
                )
            }
            composer.a(buildItems)
            buildItems
        }
        // The list receives the modifier, lazyState, padding and builder; every other argument is
        // fixed.
        androidx.compose.a.e.b_2.a(
            modifier,
            lazyState,
            contentPadding,
            false,
            null,
            null,
            null,
            false,
            null,
            content as Function1<*, *>,
            composer,
            0,
            504,
        )
    } else {
        composer.n()
    }
}

// True once the last visible item is within two items of the end of the list.
private fun isNearEnd(lazyState: G): Boolean {
    // With no visible items the result is false.
    val lastVisible = lazyState.h().a().lastOrNull() as androidx.compose.a.e.j? ?: return false
    // With h().d() at 50, a last visible a() of 48 returns true and 47 returns false.
    return lastVisible.a() >= lazyState.h().d() - 2
}

private fun emptyAction() {
}

// Shows the picked index key for a second and scrolls to its first entry.
private fun onIndexSelected(
    indexText: aA,
    key: String,
    component: SongListComponent,
    scope: CoroutineScope,
    lazyState: G,
    offset: Int,
) {
    // The key is set at once; clearing it is launched on component.coroutineScope, while the
    // scroll below uses the scope passed in.
    indexText.a(key)
    component.coroutineScope.launch {
        delay(1000L)
        indexText.a("")
    }
    // A key with no position leaves the list where it is; otherwise offset shifts the target, so
    // position 12 with offset 3 scrolls to 15.
    val position = component.positionOf(key)
    if (position != null) {
        scope.launch {
            lazyState.a(position + offset)
        }
    }
}

private fun emptyActionUnit() {
}

/**
 * Paging and refresh are passed straight to the component; nothing here changes list state.
 */
private fun loadMore(component: SongListComponent) {
    component.loadMore()
}

private fun refresh(component: SongListComponent) {
    component.refresh()
}

/**
 * Any value that is not a SongListState throws ClassCastException here.
 */
private fun songListState(state: bZ): SongListState = state.value as SongListState
