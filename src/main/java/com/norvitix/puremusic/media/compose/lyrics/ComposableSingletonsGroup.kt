/*
 * Holds six Function3<aS, p, Int, Unit> values, each built once when the object is first used, and
 * each forwarding its three arguments to its own private render function. All six render bodies
 * are identical, so the values differ only in the Int key handed to h.a.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.a.d.aS
import androidx.compose.c.p

import kotlin.jvm.functions.Function3

// Each content only runs the composer's skip check; none of them emits anything.
internal object ComposableSingletonsGroup {

    /**
     * Each value gets its own Int key, and none of the six keys repeats.
     */
    val firstContent = androidx.compose.c.d.h.a(
        -1359990186,
        false
    ) { p0: aS, p1: p, p2: Int ->
        renderFirstContent(p0, p1, p2)
    } as Function3<aS, p, Int, Unit>

    val secondContent = androidx.compose.c.d.h.a(
        -573070664,
        false
    ) { p0: aS, p1: p, p2: Int ->
        renderSecondContent(p0, p1, p2)
    } as Function3<aS, p, Int, Unit>
    val thirdContent = androidx.compose.c.d.h.a(
        -164286332,
        false
    ) { p0: aS, p1: p, p2: Int ->
        renderThirdContent(p0, p1, p2)
    } as Function3<aS, p, Int, Unit>
    val fourthContent = androidx.compose.c.d.h.a(
        -799554294,
        false
    ) { p0: aS, p1: p, p2: Int ->
        renderFourthContent(p0, p1, p2)
    } as Function3<aS, p, Int, Unit>
    val fifthContent = androidx.compose.c.d.h.a(
        -316336300,
        false
    ) { p0: aS, p1: p, p2: Int ->
        renderFifthContent(p0, p1, p2)
    } as Function3<aS, p, Int, Unit>
    val sixthContent = androidx.compose.c.d.h.a(
        855830310,
        false
    ) { p0: aS, p1: p, p2: Int ->
        renderSixthContent(p0, p1, p2)
    } as Function3<aS, p, Int, Unit>

    /**
     * The scope parameter is never read.
     */
    private fun renderFirstContent(scope: aS, it: p, i: Int) {
        // The first argument is false only when bit 0x10 of i is set and bit 0x01 is clear. For i
        // = 0x10, the mask gives 0x10, so the argument is false; i = 0x11 or i = 0 gives true. The
        // second argument is the low bit, 0 or 1. it.n() runs only when it.a returns false.
        if (!it.a(i and 0x11 != 0x10, i and 1)) {
            it.n()
        }
    }

    /**
     * The body matches renderFirstContent, so the same bit trace holds here.
     */
    private fun renderSecondContent(scope: aS, it: p, i: Int) {
        if (!it.a(i and 0x11 != 0x10, i and 1)) {
            it.n()
        }
    }

    private fun renderThirdContent(scope: aS, it: p, i: Int) {
        if (!it.a(i and 0x11 != 0x10, i and 1)) {
            it.n()
        }
    }

    private fun renderFourthContent(scope: aS, it: p, i: Int) {
        if (!it.a(i and 0x11 != 0x10, i and 1)) {
            it.n()
        }
    }

    private fun renderFifthContent(scope: aS, it: p, i: Int) {
        if (!it.a(i and 0x11 != 0x10, i and 1)) {
            it.n()
        }
    }

    private fun renderSixthContent(scope: aS, it: p, i: Int) {
        if (!it.a(i and 0x11 != 0x10, i and 1)) {
            it.n()
        }
    }
}
