/*
 * Supplies three ready-made composable lambdas, each built once through androidx.compose.c.d.h.a
 * with its own fixed key and typed as a Function3 of o, p and Int. The first two draw a section
 * heading with identical color, font size, weight and padding, differing only in their string
 * resource; the third emits a spacer. Every slot ignores its o argument and follows one pattern:
 * test the changed bits, then either draw or call composer.n().
 */
package com.norvitix.puremusic.media.compose.feature.setting.tabs

import androidx.compose.a.d.aG
import androidx.compose.a.d.aW
import androidx.compose.a.d.bj
import androidx.compose.a.e.a.o
import androidx.compose.c.p
import androidx.compose.d.u
import androidx.compose.material3.aI
import androidx.compose.material3.cN
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.StringResources4
import org.jetbrains.compose.resources.stringResource

object SettingSlots {
    // Section title, padded 18/22/14/16 (start/top/end/bottom)
    @JvmStatic
    val firstSlot: Function3<o, p, Int, Unit> = androidx.compose.c.d.h.a(-1567245759, false,
        { _: o, composer: p, changed: Int ->
            if (composer.a((changed and 0x11) != 16, changed and 1)) {
                // The gate passes unless the 0x11 bits of changed equal exactly 16. A changed of
                // 16 skips drawing and reaches composer.n(), while 0 or 17 draws.
                val color = aI.b(composer, aI.b).h().g()
                val text = stringResource(StringResources4.getPlayerPageLayout(Res.StringRes.instance), composer, 0)
                val fontSize = aI.b(composer, aI.b).g().i()
                val fontWeight = androidx.compose.d.w.a.p.i()
                // Only text, padding, color, font size and font weight are set here. The trailing
                // 1572864, 0 and 262056 match those in secondSlot, so any change to which
                // arguments are passed must be made in both slots.
                cN.a(
                    text,
                    aG.a(u.b,
                        androidx.compose.d.x.h.c(18.0F),
                        androidx.compose.d.x.h.c(22.0F),
                        androidx.compose.d.x.h.c(14.0F),
                        androidx.compose.d.x.h.c(16.0F)),
                    color, null, fontSize, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 1572864, 0, 262056
                )
            } else {
                composer.n()
            }
        }) as Function3<o, p, Int, Unit>

    /**
     * Draws the same heading as firstSlot, with the same padding and styling, but shows the
     * getPlayerSettingTitle string instead of getPlayerPageLayout.
     */
    @JvmStatic
    val secondSlot: Function3<o, p, Int, Unit> = androidx.compose.c.d.h.a(585005798, false,
        { _: o, composer: p, changed: Int ->
            if (composer.a((changed and 0x11) != 16, changed and 1)) {
                val color = aI.b(composer, aI.b).h().g()
                val text = stringResource(StringResources4.getPlayerSettingTitle(Res.StringRes.instance), composer, 0)
                val fontSize = aI.b(composer, aI.b).g().i()
                val fontWeight = androidx.compose.d.w.a.p.i()
                cN.a(
                    text,
                    aG.a(u.b,
                        androidx.compose.d.x.h.c(18.0F),
                        androidx.compose.d.x.h.c(22.0F),
                        androidx.compose.d.x.h.c(14.0F),
                        androidx.compose.d.x.h.c(16.0F)),
                    color, null, fontSize, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 1572864, 0, 262056
                )
            } else {
                composer.n()
            }
        }) as Function3<o, p, Int, Unit>

    // Vertical spacer of 12
    @JvmStatic
    val thirdSlot: Function3<o, p, Int, Unit> = androidx.compose.c.d.h.a(615908893, false,
        { _: o, composer: p, changed: Int ->
            if (composer.a((changed and 0x11) != 16, changed and 1)) {
                // Unlike the two headings, this slot reads no theme values or strings, so its
                // output depends only on the 12 value.
                bj.a(
                    aW.b(u.b, androidx.compose.d.x.h.c(12.0F)),
                    composer, 6
                )
            } else {
                composer.n()
            }
        }) as Function3<o, p, Int, Unit>
}
