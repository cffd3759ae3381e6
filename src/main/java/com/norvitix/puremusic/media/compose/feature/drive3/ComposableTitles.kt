/*
 * Holds the same four lambdas as ComposableLabels, with the same string resources and the same
 * arguments to cN.a; only the integer key each one passes to h.a differs. firstLabel, secondLabel
 * and thirdLabel take (p, Int) and show the webdav URL hint, user name and password. scopedLabel
 * takes an extra aS it never reads and shows the OK string. Each object builds its own instances,
 * so editing a lambda here leaves the matching one in ComposableLabels unchanged.
 */
package com.norvitix.puremusic.media.compose.feature.drive3

import androidx.compose.a.d.aS
import androidx.compose.c.d.h
import androidx.compose.c.p
import androidx.compose.d.h.o
import androidx.compose.material3.aI
import androidx.compose.material3.cN
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.StringResources3
import com.norvitix.puremusic.resources.strings.StringResources4
import com.norvitix.puremusic.resources.strings.StringResources6
import org.jetbrains.compose.resources.stringResource

// Cached composable text lambdas.
object ComposableTitles {

    val firstLabel: Function2<p, Int, Unit> = h.a(547580012, false, { composer: p, i: Int ->
        if (composer.a(i and 3 != 2, i and 1)) {
            val text = stringResource(StringResources6.getWebdavUrlHint(Res.string), composer, 0)
            cN.a(text, null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                aI.b(composer, aI.b).j(), composer, 0, 0, 131070)
        } else {
            composer.n()
        }
    }) as Function2<p, Int, Unit>

    val secondLabel: Function2<p, Int, Unit> = h.a(-858365867, false, { composer: p, i: Int ->
        if (composer.a(i and 3 != 2, i and 1)) {
            val text = stringResource(StringResources6.getUserName(Res.string), composer, 0)
            cN.a(text, null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                aI.b(composer, aI.b).j(), composer, 0, 0, 131070)
        } else {
            composer.n()
        }
    }) as Function2<p, Int, Unit>

    val thirdLabel: Function2<p, Int, Unit> = h.a(2101227700, false, { composer: p, i: Int ->
        if (composer.a(i and 3 != 2, i and 1)) {
            val text = stringResource(StringResources4.getPassword(Res.string), composer, 0)
            cN.a(text, null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                aI.b(composer, aI.b).j(), composer, 0, 0, 131070)
        } else {
            composer.n()
        }
    }) as Function2<p, Int, Unit>

    /**
     * The mask differs from the two-argument lambdas: it tests i and 17 != 16. So i = 16 yields
     * false and only composer.n() runs, while i = 17 yields 17, which is true, and the OK text is
     * resolved.
     */
    val scopedLabel: Function3<aS, p, Int, Unit> = h.a(-751512871, false, { scope: aS, composer: p, i: Int ->
        if (composer.a(i and 17 != 16, i and 1)) {
            val text = stringResource(StringResources3.getOk(Res.string), composer, 0)
            cN.a(text, null, o.a_2.d(), null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, composer, 384, 0, 262138)
        } else {
            composer.n()
        }
    }) as Function3<aS, p, Int, Unit>
}
