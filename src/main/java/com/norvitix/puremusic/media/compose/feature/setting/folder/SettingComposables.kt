/*
 * Holds one title lambda that, when its guard passes, resolves the add_media_provider string and
 * passes it with a style and color to cN.a.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import androidx.compose.a.d.aG
import androidx.compose.c.p
import androidx.compose.d.h.o
import androidx.compose.d.u
import androidx.compose.material3.aI
import androidx.compose.material3.cN
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.add_media_provider as addMediaProvider
import org.jetbrains.compose.resources.stringResource

object SettingComposables {

    /** 标题文本 */
    val titleComposable: Function2<p, Int, Unit> =
        androidx.compose.c.d.h.a(-966801175, false) { composer: p, changed: Int ->
            if (composer.a((changed and 3) != 2, changed and 1)) {
                // Resolved on every run of the lambda rather than cached in the object.
                val text = stringResource(Res.StringRes.addMediaProvider, composer, 0)
                val style = aI.b(composer, aI.b).k()
                val color = o.a_2.d()
                cN.a(
                    text,
                    aG.a(u.b, androidx.compose.d.x.h.c(14.0f), 0.0f, androidx.compose.d.x.h.c(14.0f), 0.0f, 10),
                    color, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    style, composer, 432, 0, 131064
                )
            } else {
                // Reached when composer.a returns false; its first argument is false only when the
                // low two bits of changed equal 2, for example changed 6 gives 6 and 3 = 2.
                composer.n()
            }
        }
}
