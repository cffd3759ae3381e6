/*
 * Draws a home navigation entry inside a main child, but only while the Boolean held by
 * component.childValue() is true. It reads width and content color from its parameters and ORs
 * flag bits for them into changed. It then builds a row holding NavigationItemIcon and a
 * 12.5-sized label from Res.string.homeItemLabel. The row's modifier goes through clickableItem
 * with a lambda that calls refreshAction. That lambda is rebuilt only when composer.c(component)
 * or the stored slot calls for it.
 */
package com.norvitix.puremusic.media.compose.feature.main

import androidx.compose.a.d.M
import androidx.compose.a.d.aG
import androidx.compose.a.d.aQ
import androidx.compose.a.d.aS
import androidx.compose.a.d.aT
import androidx.compose.a.d.aW
import androidx.compose.a.d.f
import androidx.compose.c.H
import androidx.compose.c.ce
import androidx.compose.c.d_2
import androidx.compose.c.j
import androidx.compose.c.p
import androidx.compose.d.h.o
import androidx.compose.d.l.as
import androidx.compose.d.n
import androidx.compose.d.u
import androidx.compose.d.x.h
import androidx.compose.d.x.w
import androidx.compose.material3.cN
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.roundMusicNote24 as homeItemIcon
import com.norvitix.puremusic.resources.strings.homeItemLabel
import com.norvitix.puremusic.media.compose.common.clickableItem
import org.jetbrains.compose.resources.stringResource
import kotlin.jvm.functions.Function8

internal class HClosure3(
    private val component: MainComponent
) : Function8<M, MainComponent.ChildConfig, o, h, o, o, p, Int, Unit> {
    /**
     * The parameter is the whole MainComponent. Each call asks it for its current child() and
     * calls refresh() on that child.
     */
    private fun refreshAction(config: MainComponent) {
        val child = config.child()
        child.refresh()
    }


    override fun invoke(
        m: M,
        config: MainComponent.ChildConfig,
        firstColor: o,
        width: h,
        secondColor: o,
        color: o,
        composer: p,
        changed: Int
    ) {
        // This is a mutable copy, so the two blocks below can OR bits in before the skip test and
        // the flag shifts read it.
        var changedVar = changed

        firstColor.a()
        val widthValue = width.a()
        secondColor.a()
        val contentColor = color.a()

        // This runs only if neither 0x400 nor 0x800 is set yet. It adds 0x800 when
        // composer.a(widthValue) returns true, and 0x400 otherwise.
        if ((changedVar and 0x00000C00) == 0) {
            changedVar = changedVar or if (composer.a(widthValue)) 0x00000800 else 0x00000400
        }

        // This uses the same scheme for contentColor with 0x20000 and 0x10000. These bits are
        // later shifted into the flags for NavigationItemIcon and cN.a.
        if ((changedVar and 0x00030000) == 0) {
            changedVar = changedVar or if (composer.a(contentColor)) 0x00020000 else 0x00010000
        }

        // Trace: if both composer.a checks return false, changedVar gains 0x400 and 0x10000. If
        // the caller also set 0x80000 with the 1 bit clear, the mask gives 0x90400 and the code
        // falls to composer.n().
        if (composer.a((changedVar and 0x00090401) != 0x00090400, changedVar and 1)) {
            // subscribeAsState exposes the Value from childValue() as Compose State, so a change
            // of that Boolean re-runs this block and decides whether the row appears.
            val visibleState = component.childValue().subscribeAsState(null, composer, 0, 1)

            if (visibleState.value) {
                composer.b(2009444492)
                // The id and routeConfig are fixed here. The same string resource serves as both
                // the label and the content description.
                val item = HomeNavigationItem(
                    id = 10086,
                    labelResource = Res.string.homeItemLabel,
                    contentDescriptionResource = Res.string.homeItemLabel,
                    resource = Res.drawable.homeItemIcon,
                    routeConfig = null,
                )
                val paddedModifier = aG.a(u.b, 0.0f, h.c(6.0f), 0.0f, h.c(6.0f), 5)

                // Reuse the remembered click action unless the component changed
                val componentChanged = composer.c(component)
                val cached = composer.s()
                val onClick: Any?
                if (!componentChanged && cached !== p.a.a()) {
                    onClick = cached
                } else {
                    val labelAction: () -> Unit = { refreshAction(component) }
                    composer.a(labelAction as Any)
                    onClick = labelAction
                }
                // Clicks route through onClick, which ends in refreshAction(component). The next
                // aG.a and aW.a calls wrap this modifier with the 12 and 6 values and widthValue.
                val clickModifier = clickableItem(paddedModifier, onClick as () -> Unit, composer, 6)
                val top = h.c(6.0f)
                val bottom = h.c(6.0f)
                val rowModifier = aW.a(aG.a(clickModifier, h.c(12.0f), top, h.c(12.0f), bottom), widthValue, 0.0f, 2)

                // Row holding the item icon and its label
                val verticalAlignment = androidx.compose.d.f_2.a_2.k()
                val measurePolicy: `as` = aQ.a(f.a(), verticalAlignment, composer, 48)
                val compositeKeyHash = j.d(composer, 0).hashCode()
                val localMap: H = composer.t()
                val materialized = n.a(composer, rowModifier)
                val factory = androidx.compose.d.o.j.a.a()
                if (composer.a() !is d_2) {
                    j.a()
                }
                // The five ce calls and both children sit between this call and composer.q().
                // composer.b() picks whether composer.a(factory) or composer.p() runs first.
                composer.o()
                if (composer.b()) {
                    composer.a(factory)
                } else {
                    composer.p()
                }
                ce.a(composer, measurePolicy, androidx.compose.d.o.j.a.e())
                ce.a(composer, localMap, androidx.compose.d.o.j.a.d())
                ce.b(composer, compositeKeyHash, androidx.compose.d.o.j.a.f())
                ce.b(composer, androidx.compose.d.o.j.a.g())
                ce.a(composer, materialized, androidx.compose.d.o.j.a.c())
                val rowScope: aS = aT.a
                // Worked example: with 0x20000 in changedVar, shr 9 gives 0x100 and the flags
                // become 0x130. The width bit 0x800 shifts to 0x4, which 0x380 masks out.
                NavigationItemIcon(item, false, contentColor, composer, 0x30 or (0x380 and (changedVar shr 9)))
                val label = stringResource(item.labelResource, composer, 0)
                val fontSize = w.a(12.5)
                val labelModifier = aG.a(u.b, h.c(8.0f), 0.0f, 0.0f, 0.0f, 14)
                // The label receives the same contentColor and the same shifted bits as the icon,
                // so icon and label are drawn with one color value.
                cN.a(
                    label, labelModifier, contentColor, null, fontSize, null, androidx.compose.d.w.a.p.g(), null, 0L,
                    null, null, 0L, 0, false, 0, 0, null, null, composer,
                    0x186030 or (0x380 and (changedVar shr 9)), 0, 262056
                )
                composer.q()
                composer.i()
            } else {
                // When the Boolean is false, only the b/i calls run with a different key, and no
                // row, icon or label is built.
                composer.b(2010617873)
                composer.i()
            }
        } else {
            composer.n()
        }
    }
}
