/*
 * Draws the mini player sheet: a box shifted sideways by offsetX and filled with the
 * miniPlayerBackground color from LocalAppColors. Inside it, a row holds the cover, the track
 * info, the controls and an icon whose click calls root.onMiniPlayerAction. The small helpers
 * around it read State values or forward bar actions. Previous and next go to PlayerController
 * with fixed tags, and toggling goes to MiniPlayerComponent.togglePlayPause. The recompose helpers
 * call their composable again with bit 0 of the changed flags set. The file also holds a logistic
 * duration curve and getters and setters for Long and float state holders.
 */
package com.norvitix.puremusic.media.compose.feature.main.miniplayer

import androidx.compose.a.d.A
import androidx.compose.a.d.aG
import androidx.compose.a.d.aQ
import androidx.compose.a.d.aT
import androidx.compose.a.d.aW
import androidx.compose.a.d.f
import androidx.compose.a.s
import androidx.compose.c.D
import androidx.compose.c.aA
import androidx.compose.c.aZ
import androidx.compose.c.d_2
import androidx.compose.c.j
import androidx.compose.c.ax as MutableFloatState
import androidx.compose.c.bZ as State
import androidx.compose.c.ce as ComposeUpdater
import androidx.compose.c.p as Composer
import androidx.compose.c.p.a as ComposerCompanion
import androidx.compose.d.f_2 as Alignment
import androidx.compose.d.n as LayoutModifiers
import androidx.compose.d.o.j.a as ComposeNodeCompanion
import androidx.compose.d.u as Modifier
import androidx.compose.material3.aI
import androidx.compose.material3.ap
import com.norvitix.puremusic.media.compose.drivescan.throttledClickable
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.theme.ColorState as AppColors
import com.norvitix.puremusic.media.compose.theme.LocalAppColors as getLocalAppColors
import com.norvitix.puremusic.media.player.PlayerController
import com.norvitix.puremusic.model.Song
import com.norvitix.puremusic.resources.strings.DrawableResources
import com.norvitix.puremusic.resources.strings.Res
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.ImageResourcesKt

/**
 * The sheet modifier and the inner row modifier both take this 62 dp height, so the row fills the
 * sheet's full height.
 */
private val miniPlayerHeight = androidx.compose.d.x.h.c(62.0f)

private val compactBarHeight = androidx.compose.d.x.h.c(54.0f)

// Horizontal-only offset: x goes into the high 32 bits, y stays 0.
private fun miniPlayerOffset(offsetX: Float, density: androidx.compose.d.x.d): androidx.compose.d.x.o {
    // roundToInt rounds halves upward, so 12.5 gives 13 and -3.5 gives -3.
    val roundedX = offsetX.roundToInt()
    // A negative x also works: -3 becomes the long -3 shifted left 32 bits, which keeps -3 in the
    // high half and zeros in the low half.
    return androidx.compose.d.x.o.g(androidx.compose.d.x.o.f(roundedX.toLong() shl 32))
}

/**
 * The sheet's icon click runs this, and so do the click helpers of all three bar variants.
 */
private fun onMiniPlayerSheetIconClick(root: RootComponent) {
    root.onMiniPlayerAction()
}

/**
 * Builds the box, then the row nested inside it, then the row's children, and closes the row
 * before the box; the children must be called between the row's start and the first q() so they
 * land inside the row.
 */
private fun miniPlayerSheetContent(
    component: MiniPlayerComponent,
    root: RootComponent,
    offsetX: Float,
    composer: Composer,
    changed: Int,
) {
    var dirty = changed
    // When bits 1-2 of changed are clear, the caller gave no verdict on offsetX, so the composer
    // is asked directly. A true answer adds 4 and a false answer adds 2.
    if ((changed and 6) == 0) {
        dirty = dirty or if (composer.a(offsetX)) 4 else 2
    }
    // The mask 0x13 keeps bits 0, 1 and 4. For example, changed 16 plus a false answer gives dirty
    // 18, which makes the first argument false, and bit 0 is 0. Only that case can reach the else
    // branch without emitting nodes.
    if (composer.a((dirty and 0x13) != 18, dirty and 1)) {
        val sheetModifier = aW.b(aW.a(Modifier.b, 0.0f, 1), miniPlayerHeight)
        val offsetChanged = (dirty and 0xe) == 4
        var offsetBlock = composer.s()
        // The offset lambda is rebuilt and stored only when offsetX changed or the slot still
        // holds ComposerCompanion.a(). Otherwise the stored lambda, which captured an earlier
        // offsetX, is reused.
        if (offsetChanged || offsetBlock === ComposerCompanion.a()) {
            val block: Function1<androidx.compose.d.x.d, androidx.compose.d.x.o> =
                { density -> miniPlayerOffset(offsetX, density) }
            composer.a(block)
            offsetBlock = block
        }
        @Suppress("UNCHECKED_CAST")
        val clippedModifier = androidx.compose.d.e.h.a(
            androidx.compose.a.d.aA.a(
                sheetModifier,
                offsetBlock as Function1<androidx.compose.d.x.d, androidx.compose.d.x.o>,
            ),
            androidx.compose.a.j.i.a(androidx.compose.d.x.h.c(32.0f)),
        )
        // The color is read through a composition local, so a different LocalAppColors value
        // changes the background without any parameter changing.
        val appColors = composer.a(getLocalAppColors() as D<*>) as AppColors
        val backgroundModifier = s.a(clippedModifier, appColors.miniPlayerBackground, null, 2)

        // Box node
        val boxMeasurePolicy = A.a(Alignment.a_2.a(), false)
        // The box and the row run the same start sequence: key hash, locals, materialized modifier
        // and factory. After that come five ComposeUpdater calls in a fixed order.
        val boxKeyHash = j.d(composer, 0).hashCode()
        val boxLocals = composer.t()
        val boxModifier = LayoutModifiers.a(composer, backgroundModifier)
        val boxFactory = ComposeNodeCompanion.a()
        if (composer.a() !is d_2<*>) {
            j.a()
        }
        // The b() check picks between the two paths: a(boxFactory) creates a new node, and p()
        // takes the other path when b() is false.
        composer.o()
        if (composer.b()) {
            composer.a(boxFactory)
        } else {
            composer.p()
        }
        ComposeUpdater.a(composer, boxMeasurePolicy, ComposeNodeCompanion.e())
        ComposeUpdater.a(composer, boxLocals, ComposeNodeCompanion.d())
        ComposeUpdater.b(composer, boxKeyHash, ComposeNodeCompanion.f())
        ComposeUpdater.b(composer, ComposeNodeCompanion.g())
        ComposeUpdater.a(composer, boxModifier, ComposeNodeCompanion.c())

        // Row node
        val rowModifier = aW.b(Modifier.b, miniPlayerHeight)
        // The value 48 is passed as the changed flags for this call.
        val rowMeasurePolicy = aQ.a(f.a(), Alignment.a_2.k(), composer, 48)
        val rowKeyHash = j.d(composer, 0).hashCode()
        val rowLocals = composer.t()
        val rowMaterialized = LayoutModifiers.a(composer, rowModifier)
        val rowFactory = ComposeNodeCompanion.a()
        if (composer.a() !is d_2<*>) {
            j.a()
        }
        composer.o()
        if (composer.b()) {
            composer.a(rowFactory)
        } else {
            composer.p()
        }
        ComposeUpdater.a(composer, rowMeasurePolicy, ComposeNodeCompanion.e())
        ComposeUpdater.a(composer, rowLocals, ComposeNodeCompanion.d())
        ComposeUpdater.b(composer, rowKeyHash, ComposeNodeCompanion.f())
        ComposeUpdater.b(composer, ComposeNodeCompanion.g())
        ComposeUpdater.a(composer, rowMaterialized, ComposeNodeCompanion.c())

        // The row scope is passed only to MiniPlayerTrackInfo, with flags 6. The cover and the
        // controls get no scope.
        val rowScope: androidx.compose.a.d.aS = aT.a
        MiniPlayerCover(component, composer, 0)
        MiniPlayerTrackInfo(rowScope, component, composer, 6)
        // The controls get color 0L and a defaults mask of 2.
        MiniPlayerControls(component, 0L, composer, 0, 2)
        val iconPainter = ImageResourcesKt.painterResource(DrawableResources.miniPlayerIcon(Res), composer, 0)
        val iconTint = aI.b(composer, aI.b).h().g()
        val clickBase: Modifier = Modifier.b
        // The click lambda is cached like the offset lambda. It is rebuilt when composer.c(root)
        // reports a different root, so it always calls the current root's action.
        val rootChanged = composer.c(root)
        var clickBlock = composer.s()
        if (rootChanged || clickBlock === ComposerCompanion.a()) {
            val block: Function0<Unit> = { onMiniPlayerSheetIconClick(root) }
            composer.a(block as Any)
            clickBlock = block
        }
        @Suppress("UNCHECKED_CAST")
        ap.a(
            iconPainter,
            "",
            aW.c(
                aG.a(
                    throttledClickable(clickBase, clickBlock as Function0<Unit>, composer, 6),
                    0.0f,
                    0.0f,
                    androidx.compose.d.x.h.c(20.0f),
                    0.0f,
                    11,
                ),
                androidx.compose.d.x.h.c(23.0f),
            ),
            iconTint,
            composer,
            48,
            0,
        )
        // End the row node, then the box node.
        composer.q()
        // This second q() closes the box that was opened before the row.
        composer.q()
    } else {
        composer.n()
    }
}

/**
 * The force argument is ignored. Only changed, with bit 0 forced on, reaches MiniPlayerSheet, and
 * the same holds for every recompose helper below.
 */
private fun recomposeMiniPlayerSheet(
    modifier: Modifier,
    component: MiniPlayerComponent,
    root: RootComponent,
    changed: Int,
    composer: Composer,
    force: Int,
) {
    MiniPlayerSheet(modifier, component, root, composer, aZ.a(changed or 1))
}

private fun miniPlayerCoverValue(value: Float): Float {
    return value
}

private fun miniPlayerCoverSong(state: State<Song>): Song {
    return state.value
}

private fun miniPlayerCoverUiState(state: State<MiniPlayerComponent.UiState>): MiniPlayerComponent.UiState {
    return state.value
}

private fun recomposeMiniPlayerCover(component: MiniPlayerComponent, changed: Int, composer: Composer, force: Int) {
    MiniPlayerCover(component, composer, aZ.a(changed or 1))
}

private fun miniPlayerArtworkValue(value: Float): Float {
    return value
}

// Draws nothing.
private fun miniPlayerArtworkDraw(drawScope: androidx.compose.d.h.b.h) {
}

private fun miniPlayerArtworkUiState(state: State<MiniPlayerComponent.UiState>): MiniPlayerComponent.UiState {
    return state.value
}

private fun recomposeMiniPlayerArtwork(component: MiniPlayerComponent, changed: Int, composer: Composer, force: Int) {
    MiniPlayerArtwork(component, composer, aZ.a(changed or 1))
}

private fun miniPlayerTrackInfoSong(state: State<Song>): Song {
    return state.value
}

private fun recomposeMiniPlayerTrackInfo(
    rowScope: androidx.compose.a.d.aS,
    component: MiniPlayerComponent,
    changed: Int,
    composer: Composer,
    force: Int,
) {
    MiniPlayerTrackInfo(rowScope, component, composer, aZ.a(changed or 1))
}

private fun barContentIsPlaying(state: State<Boolean>): Boolean {
    return state.value
}

private fun barContentSong(state: State<Song>): Song {
    return state.value
}

private fun barContentPrevious() {
    // All three bar variants use the tags "mini_play_button_prev" and "mini_play_button_next", so
    // PlayerController cannot tell which variant a press came from.
    PlayerController.playPrevious("mini_play_button_prev")
}

private fun barContentTogglePlay(component: MiniPlayerComponent) {
    MiniPlayerComponent.togglePlayPause()
}

private fun barContentNext() {
    PlayerController.playNext("mini_play_button_next")
}

private fun barContentIsLoading(state: State<Boolean>): Boolean {
    return state.value
}

private fun barContentClick(root: RootComponent) {
    root.onMiniPlayerAction()
}

private fun recomposeMiniPlayerBarContent(
    component: MiniPlayerComponent,
    modifier: Modifier,
    root: RootComponent,
    offsetX: Float,
    changed: Int,
    composer: Composer,
    force: Int,
) {
    MiniPlayerBarContent(component, modifier, root, offsetX, composer, aZ.a(changed or 1))
}

private fun withActionsIsPlaying(state: State<Boolean>): Boolean {
    return state.value
}

private fun withActionsSong(state: State<Song>): Song {
    return state.value
}

/**
 * This action exists only in the with-actions variant; the plain bar and the basic bar have no
 * secondary handler.
 */
private fun withActionsSecondary() {
    PlayerController.performSecondaryAction()
}

private fun withActionsPrevious() {
    PlayerController.playPrevious("mini_play_button_prev")
}

private fun withActionsTogglePlay(component: MiniPlayerComponent) {
    MiniPlayerComponent.togglePlayPause()
}

private fun withActionsNext() {
    PlayerController.playNext("mini_play_button_next")
}

/**
 * Expand passes true and collapse passes false to the same aA<Boolean> holder. withActionsExpanded
 * reads a Boolean state.
 */
private fun withActionsExpand(state: aA<Boolean>) {
    state.a(true)
}

private fun withActionsCollapse(state: aA<Boolean>) {
    state.a(false)
}

/**
 * This count is read only in the with-actions bar; no other variant has a count helper.
 */
private fun withActionsCount(state: State<Int>): Int {
    return state.value
}

private fun withActionsExpanded(state: State<Boolean>): Boolean {
    return state.value
}

private fun withActionsClick(root: RootComponent) {
    root.onMiniPlayerAction()
}

private fun recomposeMiniPlayerBarContentWithActions(
    component: MiniPlayerComponent,
    modifier: Modifier,
    root: RootComponent,
    offsetX: Float,
    changed: Int,
    composer: Composer,
    force: Int,
) {
    MiniPlayerBarContentWithActions(component, modifier, root, offsetX, composer, aZ.a(changed or 1))
}

private fun plainBarIsPlaying(state: State<Boolean>): Boolean {
    return state.value
}

private fun plainBarSong(state: State<Song>): Song {
    return state.value
}

private fun plainBarPrevious() {
    PlayerController.playPrevious("mini_play_button_prev")
}

private fun plainBarTogglePlay(component: MiniPlayerComponent) {
    MiniPlayerComponent.togglePlayPause()
}

private fun plainBarNext() {
    PlayerController.playNext("mini_play_button_next")
}

private fun plainBarIsLoading(state: State<Boolean>): Boolean {
    return state.value
}

private fun plainBarClick(root: RootComponent) {
    root.onMiniPlayerAction()
}

private fun recomposeMiniPlayerBarContentPlain(
    component: MiniPlayerComponent,
    modifier: Modifier,
    root: RootComponent,
    offsetX: Float,
    changed: Int,
    composer: Composer,
    force: Int,
) {
    MiniPlayerBarContentPlain(component, modifier, root, offsetX, composer, aZ.a(changed or 1))
}

private fun positionBarUiState(state: State<MiniPlayerComponent.UiState>): MiniPlayerComponent.UiState {
    return state.value
}

private fun recomposePositionBar(
    component: MiniPlayerComponent,
    modifier: Modifier,
    color: Long,
    changed: Int,
    defaults: Int,
    composer: Composer,
    force: Int,
) {
    PositionBar(component, modifier, color, composer, aZ.a(changed or 1), defaults)
}

private fun recomposeMiniPlayerControls(
    component: MiniPlayerComponent,
    color: Long,
    changed: Int,
    defaults: Int,
    composer: Composer,
    force: Int,
) {
    MiniPlayerControls(component, color, composer, aZ.a(changed or 1), defaults)
}

private fun playPauseButtonToggle(component: MiniPlayerComponent) {
    MiniPlayerComponent.togglePlayPause()
}

private fun playPauseButtonIsPlaying(state: State<Boolean>): Boolean {
    return state.value
}

private fun recomposePlayPauseButton(
    component: MiniPlayerComponent,
    color: Long,
    changed: Int,
    defaults: Int,
    composer: Composer,
    force: Int,
) {
    PlayPauseButton(component, color, composer, aZ.a(changed or 1), defaults)
}

// Logistic curve from progress to a duration of at most 600.
private fun sheetAnimationDuration(progress: Float): Int {
    // At progress 0 the exponent is about -9.05, which gives 600. At progress 1 it is about 2.40,
    // and e to that is about 11, so 600/12 gives 50. The value 300 falls near progress 0.79.
    return (600.0 / (1.0 + Math.exp(-(-11.44748 * progress + 9.04945)))).roundToInt()
}

/**
 * The content lambda and all the sheet parameters are forwarded unchanged, and defaults is passed
 * through as given.
 */
private fun recomposeDraggableSheet(
    modifier: Modifier,
    offset: Float,
    expanded: Boolean,
    layoutDirection: androidx.compose.d.x.u,
    scope: CoroutineScope,
    draggable: Boolean,
    dismissible: Boolean,
    threshold: Float,
    content: Function3<Any?, Any?, Any?, Unit>,
    changed: Int,
    defaults: Int,
    composer: Composer,
    force: Int,
) {
    DraggableSheet(
        modifier, offset, expanded, layoutDirection, scope, draggable, dismissible, threshold, content,
        composer, aZ.a(changed or 1), defaults,
    )
}

fun setLongStateValue(state: aA<Long>, value: Long) {
    state.a(value)
}

/**
 * The setter writes through b and the getter below reads through c, both on the same
 * MutableFloatState holder.
 */
fun setFloatStateValue(state: MutableFloatState, value: Float) {
    state.b(value)
}

fun getLongStateValue(state: aA<Long>): Long {
    // The stored value is cast to Number before toLong, so a value that is not a number throws
    // ClassCastException here.
    return (state.value as Number).toLong()
}

fun getFloatStateValue(state: MutableFloatState): Float {
    return state.c()
}
