/*
 * Renders a playlist entry by passing five things to TagRefreshPanel: the drawable imported as
 * baseline_favorite_border_24, a song provider, the root component and GlobalScope, the
 * component's current isEditing() value, and a PlaylistMenuListener. The provider is taken from
 * composer.s() when possible, while a new listener is created on every invocation.
 */
package com.norvitix.puremusic.media.compose.feature.library

import androidx.compose.c.p
import com.norvitix.puremusic.media.compose.feature.main.drawer.TagRefreshPanel
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.model.PlaylistEntry
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.outlineFavoriteBorder24 as baseline_favorite_border_24
import kotlinx.coroutines.GlobalScope
import org.jetbrains.compose.resources.painterResource

internal class VClosure15(
    private val entry: PlaylistEntry,
    private val root: RootComponent,
    private val component: PlaylistComponent
) : Function2<p, Int, Unit> {

    override fun invoke(composer: p, changed: Int) {
        if (composer.a((changed and 3) != 2, changed and 1)) {
            val painter = painterResource(Res.drawable.baseline_favorite_border_24, composer, 0)
            val entryChanged = composer.c(entry)
            val remembered = composer.s()
            // Reuse the remembered song provider unless the entry changed.
            val songProvider: Function0<*>
            // A new SongProvider is built and handed to composer.a when composer.c(entry) is true
            // or when s() returned the same object as p.a.a(). Otherwise the value from s() is
            // cast and passed on.
            if (entryChanged || remembered === p.a.a()) {
                songProvider = SongProvider(entry)
                composer.a(songProvider)
            } else {
                songProvider = remembered as Function0<*>
            }
            TagRefreshPanel(
                painter,
                songProvider,
                root,
                GlobalScope,
                component.isEditing(),
                PlaylistMenuListener(component, entry),
                composer,
                0,
                0
            )
        } else {
            composer.n()
        }
    }
}
