/*
 * Lays out parts of the root screen and decides what gets drawn into a layer. RootScaffold passes
 * sheetContent and scaffoldBody to material3 g.a. It also keeps a flag that starts true, a
 * captured offset height and a queue height across passes, and uses them to fade the body by the
 * sheet offset. It calls component.closeSheet once the flag is false and the sheet state reports
 * bR.a. addBackdropLayer and addOverlayLayer record draw content only when
 * AppSettings.backdropMode is 3, split by whether the active stack child is Main and enabled;
 * mainPanelContent shows MainBottomPanel in that same Main case and hands it addOverlayLayer as
 * its draw callback.
 */
package com.norvitix.puremusic.media.compose.feature.root

import androidx.compose.a.d.A
import androidx.compose.a.d.M
import androidx.compose.animation.core.Animatable
import androidx.compose.c.aA
import androidx.compose.c.aZ
import androidx.compose.c.bG
import androidx.compose.c.bZ
import androidx.compose.c.ce
import androidx.compose.c.p
import androidx.compose.d.f
import androidx.compose.d.h.o
import androidx.compose.d.o.j
import androidx.compose.d.u
import androidx.compose.material3.aI
import androidx.compose.material3.bR
import com.arkivanov.decompose.router.stack.ChildStack
import com.norvitix.puremusic.media.compose.feature.main.MainBottomPanel
import com.norvitix.puremusic.media.compose.feature.main.MainComponent
import com.norvitix.puremusic.media.compose.feature.main.MainScreen
import com.norvitix.puremusic.media.compose.ui.SheetController
import com.norvitix.puremusic.media.settings2.AppSettings
import com.kyant.backdrop.backdrops.LayerBackdrop
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * Fixed bar heights of 65 and 76, each converted through h.c before being stored.
 */
private val compactBarHeight: Float = androidx.compose.d.x.h.c(65.0f)
private val regularBarHeight: Float = androidx.compose.d.x.h.c(76.0f)

@Suppress("UNCHECKED_CAST")
private fun RootScaffold(
    sheet: DefaultRootComponent.SheetChild,
    controller: SheetController,
    component: DefaultRootComponent,
    composer: p,
    changed: Int
) {
    // The dirty word holds two bits per parameter: sheet in bits 1-2, controller in bits 4-5 and
    // component in bits 7-8. A slot is filled only when the caller left it zero in changed. It
    // gets the higher value (4, 32, 256) when current.c returns true for that argument, and the
    // lower one (2, 16, 128) otherwise.
    val current = composer.c(1636571339)
    var dirty = changed
    if ((changed and 6) == 0) {
        dirty = dirty or (if (current.c(sheet)) 4 else 2)
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (current.c(controller)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (current.c(component)) 256 else 128)
    }
    // 0x93 is 147 and 146 is 0x92, so the first argument to current.a is false only when every
    // slot holds its lower value and bit 0 is clear. For example, dirty 2|16|128 = 146 gives
    // false, while 147 or any higher slot value gives true.
    if (current.a((dirty and 0x93) != 146, dirty and 1)) {
        val scaffoldState = androidx.compose.material3.g.a(
            androidx.compose.material3.g.a(bR.a, null, false, current, 390, 2), null, current, 0, 2
        )

        // The four s() blocks below share one pattern. When the value read equals p.a.a(), a new
        // value is made, stored with a(...) and used; otherwise the stored one is cast back and
        // reused. So showMainPlayer starts true and both heights start at zero only on the first
        // pass.
        val rememberedFlag = current.s()
        val showMainPlayer: aA<Boolean> = if (rememberedFlag == p.a.a()) {
            val state = bG.a(true, null, 2, null) as aA<Boolean>
            current.a(state)
            state
        } else {
            rememberedFlag as aA<Boolean>
        }

        val rememberedScope = current.s()
        val coroutineScope: CoroutineScope = if (rememberedScope == p.a.a()) {
            val created = androidx.compose.c.Y.a(EmptyCoroutineContext, current)
            current.a(created)
            created
        } else {
            rememberedScope as CoroutineScope
        }

        val targetValue = scaffoldState.a().d()
        val direction = scaffoldState.a().c()

        val rememberedHeight = current.s()
        val previousFullHeight: aA<Float> = if (rememberedHeight == p.a.a()) {
            val state = bG.a(0.0f, null, 2, null) as aA<Float>
            current.a(state)
            state
        } else {
            rememberedHeight as aA<Float>
        }

        val rememberedQueueHeight = current.s()
        val queueHeight: aA<Int> = if (rememberedQueueHeight == p.a.a()) {
            val state = bG.a(0, null, 2, null) as aA<Int>
            current.a(state)
            state
        } else {
            rememberedQueueHeight as aA<Int>
        }

        // previousFullHeight is written only while it is still zero or less. The first positive
        // offset seen while direction is bR.b is kept, and later passes leave it unchanged.
        if (direction == bR.b) {
            // reading the sheet offset may throw; such failures are ignored
            try {
                val offset = scaffoldState.a().g()
                if (offset > 0.0f && previousFullHeight.value <= 0.0f) {
                    previousFullHeight.a(offset)
                }
            } catch (e: Exception) {
            }
        }

        // Fades from 0.4 toward 0 as the offset moves from previousFullHeight toward queueHeight.
        // With queueHeight 1000, previousFullHeight 400 and offset 700, the result is 0.4 * (1 -
        // 300/600) = 0.2. At offset 1000 or beyond it clamps to 0, and until both heights are
        // positive it stays 0.4.
        val alpha = if (queueHeight.value > 0 && previousFullHeight.value > 0.0f) {
            val offset = scaffoldState.a().g()
            val range = queueHeight.value.toFloat() - previousFullHeight.value
            0.4f * Math.max(1.0f - (offset - previousFullHeight.value) / range, 0.0f)
        } else {
            0.4f
        }

        val sheetPeekHeight = androidx.compose.d.x.h.c(0.0f)
        val contentColor = o.a.h()
        val containerColor = o.a.h()
        val sheetContainerColor = aI.a(current, aI.b).n()
        val sheetContentColor = o.a.h()
        val sheetShadowElevation = androidx.compose.d.x.h.c(0.0f)
        val sheetTonalElevation = androidx.compose.d.x.h.c(0.0f)
        // The sheet lambda forwards to sheetContent, and the body lambda forwards the alpha
        // computed on this pass, together with queueHeight, to scaffoldBody.
        androidx.compose.material3.g.a(
            androidx.compose.c.d.h.a(
                -326595430,
                true,
                { columnScope: M, innerComposer: p, innerChanged: Int ->
                    sheetContent(sheet, columnScope, innerComposer, innerChanged)
                },
                current,
                54
            ),
            null,
            scaffoldState,
            sheetPeekHeight,
            0.0f,
            null,
            sheetContainerColor,
            sheetContentColor,
            sheetTonalElevation,
            sheetShadowElevation,
            null,
            false,
            null,
            null,
            containerColor,
            contentColor,
            androidx.compose.c.d.h.a(
                2047750256,
                true,
                { paddings: androidx.compose.a.d.aI, innerComposer: p, innerChanged: Int ->
                    scaffoldBody(alpha, queueHeight, paddings, innerComposer, innerChanged)
                },
                current,
                54
            ),
            current,
            918555654,
            1794054,
            14386
        )

        // The stored block is replaced when current.b or current.c returns true for scaffoldState,
        // controller or coroutineScope, or when nothing is stored yet. It runs
        // scaffoldState.a().a() first and only then clears showMainPlayer.
        val invalid = current.b(scaffoldState) or current.c(controller) or current.c(coroutineScope)
        val rememberedEffect = current.s()
        val effect = if (invalid || rememberedEffect == p.a.a()) {
            val block: suspend CoroutineScope.() -> Unit = {
                scaffoldState.a().a()
                showMainPlayer.a(false)
            }
            current.a(block)
            block
        } else {
            rememberedEffect as suspend CoroutineScope.() -> Unit
        }
        // The block is handed to Y.a together with sheet; the 0xe mask keeps only sheet's bits
        // from dirty.
        androidx.compose.c.Y.a(sheet, effect, current, 0xe and dirty)

        // All three checks must hold. The flag turns false only after the block above has run, and
        // targetValue and direction must both equal bR.a, so closeSheet is not reached while
        // either reports another value.
        if (!showMainPlayer.value && targetValue == bR.a && direction == bR.a) {
            component.closeSheet(sheet.config)
        }
    } else {
        current.n()
    }
    // When m() returns non-null, it receives a lambda that calls RootScaffold again with the same
    // arguments and with bit 0 of changed set through aZ.a.
    current.m()?.a { restartComposer: p, _: Int ->
        RootScaffold(sheet, controller, component, restartComposer, aZ.a(changed or 1))
    }
}

private fun rootLayoutContent(component: DefaultRootComponent, composer: p, changed: Int): Unit {
    // The first argument to composer.a is false only when the low two bits of changed equal 2 (for
    // example changed 2 or 6); changed 0, 1 or 3 makes it true.
    if (composer.a((changed and 3) != 2, changed and 1)) {
        RootLayout(component, composer, 0)
    } else {
        composer.n()
    }
    return Unit
}

/**
 * Re-enters RootScreen with bit 0 of changed set through aZ.a; the trailing Int is not used.
 */
private fun restartRootScreen(component: DefaultRootComponent, changed: Int, composer: p, ignored: Int): Unit {
    RootScreen(component, composer, aZ.a(changed or 1))
    return Unit
}

private fun recordBackdropContent(
    drawContent: (androidx.compose.d.h.b.h) -> Unit,
    drawScope: androidx.compose.d.h.b.h
): Unit {
    drawContent.invoke(drawScope)
    return Unit
}

// Records the content into the layer unless the main child is shown and enabled.
private fun addBackdropLayer(
    component: DefaultRootComponent,
    isEnabled: Boolean,
    layer: androidx.compose.d.h.c.c,
    drawScope: androidx.compose.d.h.b.h,
    drawContent: (androidx.compose.d.h.b.h) -> Unit
): Unit {
    // The stack is read on each call, so the choice follows the active child at the moment of
    // drawing, not when the callback was built.
    val showsMain = component.stack.value.active.instance is DefaultRootComponent.RootChild.Main && isEnabled
    if (!showsMain) {
        // With any backdropMode other than 3, nothing is recorded whatever the stack holds.
        if (AppSettings.backdropMode == 3) {
            androidx.compose.d.h.b.h.a(
                drawScope,
                layer,
                0L,
                { scope: androidx.compose.d.h.b.h -> recordBackdropContent(drawContent, scope) },
                1,
                null
            )
        }
    }
    return Unit
}

private fun recordOverlayContent(
    drawContent: (androidx.compose.d.h.b.h) -> Unit,
    drawScope: androidx.compose.d.h.b.h
): Unit {
    drawContent.invoke(drawScope)
    return Unit
}

// Records the content into the layer only while the main child is shown and enabled.
private fun addOverlayLayer(
    component: DefaultRootComponent,
    isEnabled: Boolean,
    layer: androidx.compose.d.h.c.c,
    drawScope: androidx.compose.d.h.b.h,
    drawContent: (androidx.compose.d.h.b.h) -> Unit
): Unit {
    val showsMain = component.stack.value.active.instance is DefaultRootComponent.RootChild.Main && isEnabled
    // When backdropMode is 3, exactly one of this function and addBackdropLayer records for a
    // given stack state and isEnabled.
    if (AppSettings.backdropMode == 3 && showsMain) {
        androidx.compose.d.h.b.h.a(
            drawScope,
            layer,
            0L,
            { scope: androidx.compose.d.h.b.h -> recordOverlayContent(drawContent, scope) },
            1,
            null
        )
    }
    return Unit
}

private fun showMainScreen(
    mainPlayerVisible: bZ<Boolean>,
    child: DefaultRootComponent.RootChild.Main,
    composer: p,
    changed: Int
): Unit {
    // MainScreen gets booleanStateValue(mainPlayerVisible) and child.component with changed fixed
    // at 0; the incoming changed is not used.
    MainScreen(booleanStateValue(mainPlayerVisible), child.component, composer, 0)
    return Unit
}

private fun getActiveStack(state: bZ<ChildStack<*, *>>): ChildStack<*, *> {
    return state.value
}

@Suppress("UNCHECKED_CAST")
private fun mainPanelContent(
    component: DefaultRootComponent,
    isEnabled: Boolean,
    mainComponent: MainComponent?,
    constraints: androidx.compose.a.d.I,
    backdrop: LayerBackdrop,
    panelState: aA<*>,
    animatable: Animatable<*, *>,
    layer: androidx.compose.d.h.c.c,
    modifier: u,
    composer: p,
    changed: Int
): Unit {
    var dirty = changed
    // Only modifier is tracked, in bits 1-2 (4 when composer.b returns true, else 2). 0x13 keeps
    // bits 0, 1 and 4, so the first argument to composer.a is false only when those bits equal 18:
    // modifier slot 2, bit 4 set in changed, and bit 0 clear.
    if ((changed and 6) == 0) {
        dirty = dirty or (if (composer.b(modifier)) 4 else 2)
    }
    if (composer.a((dirty and 0x13) != 18, dirty and 1)) {
        val showsMain = component.stack.value.active.instance is DefaultRootComponent.RootChild.Main && isEnabled
        // Requires both the Main case and a non-null mainComponent. Each branch opens its own id
        // with b(...) and closes it with i(), so the calls stay paired on either path.
        if (showsMain && mainComponent != null) {
            composer.b(-318678896)
            val maxHeight = constraints.c()
            val alignedModifier = constraints.a(modifier, f.a.h())
            // The draw callback is rebuilt when composer.c or composer.b returns true for
            // component, isEnabled or layer, or when nothing is stored yet. It always forwards to
            // addOverlayLayer, so the panel records into the layer only when backdropMode is 3 and
            // Main is shown and enabled.
            val invalid = composer.c(component) or composer.b(isEnabled) or composer.c(layer)
            val remembered = composer.s()
            val onDraw = if (invalid || remembered == p.a.a()) {
                val block: (androidx.compose.d.h.b.h, (androidx.compose.d.h.b.h) -> Unit) -> Unit =
                    { drawScope, drawContent -> addOverlayLayer(component, isEnabled, layer, drawScope, drawContent) }
                composer.a(block)
                block
            } else {
                remembered as (androidx.compose.d.h.b.h, (androidx.compose.d.h.b.h) -> Unit) -> Unit
            }
            MainBottomPanel(
                mainComponent,
                maxHeight,
                alignedModifier,
                backdrop,
                panelState,
                animatable,
                onDraw,
                composer,
                Animatable.`$stable` shl 15
            )
            composer.i()
        } else {
            composer.b(-317916823)
            composer.i()
        }
    } else {
        composer.n()
    }
    return Unit
}

private fun computeRootIndex(state: bZ<Int>): Int {
    return state.value
}
