/*
 * Holds composable lambdas for the search screen, each built by h.a from its own integer key and
 * false. As properties of an object they are created once, when SearchComposables is first used.
 * The first one renders the search action text. The other eight all pass Modifier.Companion and
 * 12.0f through aW.a into bj.a.
 */
package com.norvitix.puremusic.media.compose.feature.search

import androidx.compose.a.d.aW
import androidx.compose.a.d.bj
import androidx.compose.a.e.c
import androidx.compose.c.Composer
import androidx.compose.c.d.h
import androidx.compose.d.Modifier
import androidx.compose.material3.aI
import androidx.compose.material3.cN
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.StringResources
import org.jetbrains.compose.resources.stringResource

internal object SearchComposables {
    /**
     * Ignores its Int argument. It resolves the search action string through the composer before
     * drawing it.
     */
    val titleLambda = h.a(-458207915, false) { composer: Composer?, _: Int ->
        val text = stringResource(StringResources.getActionSearch(Res.StringRes.instance), composer, 0)
        // Text style and color come from the same aI.b(composer, aI.b) lookup, read once through
        // j() and once through n().g().
        val style = aI.b(composer, aI.b).j()
        // Only text, color and style are given; the mask leaves every other parameter at its default
        cN.a(
            text, null, aI.b(composer, aI.b).n().g(), null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
            null, style, composer, 0, 0, 131066
        )
    }

    /**
     * Ignores its first and last arguments and uses only the composer. The 6 is passed to bj.a as
     * it stands.
     */
    val rowSpacerLambda =
        h.a(
            -1554681801,
            false
        ) { _: c, composer: Composer?, _: Int ->
            bj.a(
                aW.a(Modifier.Companion, androidx.compose.d.x.h.c(12.0f)),
                composer,
                6
            )
        }

    /**
     * This and every later lambda in the object repeat the row spacer's body word for word,
     * differing only in the key given to h.a. A change to the 12.0f value therefore has to be made
     * in each one separately.
     */
    val columnSpacerLambda =
        h.a(
            732434799,
            false
        ) { _: c, composer: Composer?, _: Int ->
            bj.a(
                aW.a(Modifier.Companion, androidx.compose.d.x.h.c(12.0f)),
                composer,
                6
            )
        }

    val gapLambda =
        h.a(
            730600433,
            false
        ) { _: c, composer: Composer?, _: Int ->
            bj.a(
                aW.a(Modifier.Companion, androidx.compose.d.x.h.c(12.0f)),
                composer,
                6
            )
        }

    val startGapLambda =
        h.a(
            728766067,
            false
        ) { _: c, composer: Composer?, _: Int ->
            bj.a(
                aW.a(Modifier.Companion, androidx.compose.d.x.h.c(12.0f)),
                composer,
                6
            )
        }

    val endGapLambda =
        h.a(
            726931701,
            false
        ) { _: c, composer: Composer?, _: Int ->
            bj.a(
                aW.a(Modifier.Companion, androidx.compose.d.x.h.c(12.0f)),
                composer,
                6
            )
        }

    val topGapLambda =
        h.a(
            -204220432,
            false
        ) { _: c, composer: Composer?, _: Int ->
            bj.a(
                aW.a(Modifier.Companion, androidx.compose.d.x.h.c(12.0f)),
                composer,
                6
            )
        }

    val bottomGapLambda =
        h.a(
            -206054798,
            false
        ) { _: c, composer: Composer?, _: Int ->
            bj.a(
                aW.a(Modifier.Companion, androidx.compose.d.x.h.c(12.0f)),
                composer,
                6
            )
        }

    val separatorLambda =
        h.a(
            -207889164,
            false
        ) { _: c, composer: Composer?, _: Int ->
            bj.a(
                aW.a(Modifier.Companion, androidx.compose.d.x.h.c(12.0f)),
                composer,
                6
            )
        }
}
