/*
 * Exposes one content lambda taking a scope, a composer and a change mask, built once through h.a
 * with a fixed numeric key.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist

import androidx.compose.a.d.aW
import androidx.compose.a.d.bj
import androidx.compose.a.e.c
import androidx.compose.c.d.h
import androidx.compose.c.p
import androidx.compose.d.u

object MainComposables {

    /**
     * Only the Function3 interface is checked at runtime, not its type arguments, so the
     * suppressed unchecked cast cannot catch mismatched parameter types.
     */
    @Suppress("UNCHECKED_CAST")
    val content: Function3<c, p, Int, Unit> = h.a(
        455685690,

        false,
        fun
                    (scope: c,
                     composer: p,
                     changed: Int) {

            // Runs the content, or skips the group when the composer allows it.
            if (composer.a((changed and 0x11) != 16, changed and 1)) {
                bj.a(
                    aW.b(u.b, androidx.compose.d.x.h.c(36f)),
                    composer,
                    6)

            } else {
                // Runs when composer.a returns false; for example, with changed = 16, (16 and
                // 0x11) != 16 makes the first argument false.
                composer.n()
            }

        }) as Function3<c, p, Int, Unit>



}
