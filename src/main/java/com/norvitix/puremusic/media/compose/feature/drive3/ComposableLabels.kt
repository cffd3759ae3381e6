/*
 * Holds four lambdas, each built once through h.a with its own integer key and false. Each lambda
 * resolves a string resource with stringResource and hands the text to cN.a. Three take (p, Int)
 * and show the webdav URL hint, user name and password strings, also passing a value from aI.b(p1,
 * aI.b).j(). scopedLabel also takes an aS argument that it never reads, and shows the OK string
 * with o.a_2.d() and different trailing integers. Each lambda first tests bits of its Int argument
 * through p.a and calls n() on p when that test fails.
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
object ComposableLabels {

    /**
     * The test here is i1 and 3 != 2: for i1 = 2 it is false and only p1.n() runs, while i1 = 0, 1
     * or 3 give true and the hint text is resolved and passed on.
     */
    val firstLabel: Function2<p, Int, Unit> = h.a(1643307552, false, { p1: p, i1: Int ->
        if (p1.a(i1 and 3 != 2, i1 and 1)) {
            val text = stringResource(StringResources6.getWebdavUrlHint(Res.string), p1, 0)
            cN.a(text, null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                aI.b(p1, aI.b).j(), p1, 0, 0, 131070)
        } else {
            p1.n()
        }
    }) as Function2<p, Int, Unit>

    val secondLabel: Function2<p, Int, Unit> = h.a(-651139127, false, { p1: p, i1: Int ->
        if (p1.a(i1 and 3 != 2, i1 and 1)) {
            val text = stringResource(StringResources6.getUserName(Res.string), p1, 0)
            cN.a(text, null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                aI.b(p1, aI.b).j(), p1, 0, 0, 131070)
        } else {
            p1.n()
        }
    }) as Function2<p, Int, Unit>

    val thirdLabel: Function2<p, Int, Unit> = h.a(531093608, false, { p1: p, i1: Int ->
        if (p1.a(i1 and 3 != 2, i1 and 1)) {
            val text = stringResource(StringResources4.getPassword(Res.string), p1, 0)
            cN.a(text, null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                aI.b(p1, aI.b).j(), p1, 0, 0, 131070)
        } else {
            p1.n()
        }
    }) as Function2<p, Int, Unit>

    /**
     * This lambda uses a different mask, 17 against 16: i1 = 16 gives false, while i1 = 17 gives
     * 17 != 16, which is true.
     */
    val scopedLabel: Function3<aS, p, Int, Unit> = h.a(-1903994547, false, { p1: aS, p2: p, i1: Int ->
        if (p2.a(i1 and 17 != 16, i1 and 1)) {
            val text = stringResource(StringResources3.getOk(Res.string), p2, 0)
            cN.a(text, null, o.a_2.d(), null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, p2, 384, 0, 262138)
        } else {
            p2.n()
        }
    }) as Function3<aS, p, Int, Unit>
}
