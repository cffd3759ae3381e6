package com.norvitix.puremusic.media.compose.feature.library

import androidx.compose.a.d.aS
import androidx.compose.c.d.h
import androidx.compose.c.p
import androidx.compose.d.w.aj
import androidx.compose.material3.aI
import androidx.compose.material3.cN
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.action_search
import org.jetbrains.compose.resources.stringResource

object PlaylistContent {

    private fun emptyPlaylistText(composer: p, changed: Int) {
        // Only draws when the composer reports that the group must run; otherwise it is skipped
        if (composer.a((changed and 3) != 2, changed and 1)) {
            val text = stringResource(Res.string.action_search, composer, 0)
            val style: aj = aI.b(composer, aI.b).j()
            cN.a(text, null, aI.b(composer, aI.b).n().g(), null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                style, composer, 0, 0, 131066)
        } else {
            // Skipping keeps the composer's slot table in step with the last composition.
            composer.n()
        }
    }

    private fun emptyScopedContent(scope: aS, composer: p, changed: Int) {
        // The 0x11 mask checks the scope and force bits; this lambda draws nothing even when it
        // runs.
        if (!composer.a((changed and 0x11) != 16, changed and 1)) {
            composer.n()
        }
    }

    @Suppress("UNCHECKED_CAST")
    val placeholderContent: Function2<p, Int, Unit> =
        h.a(-1333258801, false) { composer: p, changed: Int -> emptyPlaylistText(composer, changed) } as Function2<p, Int, Unit>

    @Suppress("UNCHECKED_CAST")
    private val previewContent: Function3<aS, p, Int, Unit> =
        h.a(1163566393, false) { scope: aS, composer: p, changed: Int -> emptyScopedContent(scope, composer, changed) } as Function3<aS, p, Int, Unit>
}
