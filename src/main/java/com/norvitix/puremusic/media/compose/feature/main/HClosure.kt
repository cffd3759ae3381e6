/*
 * Draws one bottom-inset element for a main child when showInset is true. It builds a modifier
 * from u.b and RootScreenKt.computeBottomInset and passes it to bj.a; otherwise only the b/i calls
 * run, with another key.
 */
package com.norvitix.puremusic.media.compose.feature.main

import androidx.compose.a.d.M
import androidx.compose.a.d.aW
import androidx.compose.a.d.bj
import androidx.compose.c.p
import androidx.compose.d.h.o
import androidx.compose.d.u
import androidx.compose.d.x.h
import com.norvitix.puremusic.media.compose.feature.root.RootScreenKt
import kotlin.jvm.functions.Function8

internal class HClosure(
    private val showInset: Boolean
) : Function8<M, MainComponent.ChildConfig, o, h, o, o, p, Int, Unit> {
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
        firstColor.a()
        width.a()
        secondColor.a()
        color.a()

        // The else branch runs only when the caller sets 0x80000 and leaves the 1 bit clear. For
        // example, changed = 0x80000 goes to composer.n(), while 0x80001 or 0 takes this branch.
        if (composer.a((changed and 0x80001) != 0x80000, changed and 1)) {
            if (showInset) {
                composer.b(-564922797)
                val bottomInsetModifier = aW.b(
                    u.b,
                    RootScreenKt.computeBottomInset(composer, 0)
                )
                bj.a(bottomInsetModifier, composer, 0)
                composer.i()
            } else {
                composer.b(-564843034)
                composer.i()
            }
        } else {
            composer.n()
        }
    }
}
