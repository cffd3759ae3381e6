/*
 * Holds four lambdas, each of which reads one string resource with stringResource and shows it as
 * a single Text. Three take no receiver and use bodyLarge typography. The RowScope one uses
 * LightGray color and no typography style. Each is a val on a singleton object, so callers get the
 * same lambda instance every time they read it.
 */
package com.norvitix.puremusic.media.compose.drive

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.album_name_format_rule
import com.norvitix.puremusic.resources.strings.scanFolderDepth
import com.norvitix.puremusic.resources.strings.selectAllFolder
import com.norvitix.puremusic.resources.strings.settingPlayBottonStyleNoBg
import org.jetbrains.compose.resources.stringResource

/**
 * 每个变体都是无捕获变量的 Text Composable。
 */
object ButtonTextComposables {

    /**
     * Reads the selectAllFolder string during composition, so it follows the current resource
     * environment, and shows it in bodyLarge with no modifier.
     */
    val firstLambda: @Composable () -> Unit = {
        val s = stringResource(Res.string.selectAllFolder)
        Text(
            text = s,
            style = MaterialTheme.typography.bodyLarge,
        )
    }

    /**
     * Has the same shape as firstLambda but uses the settingPlayBottonStyleNoBg string, so only
     * the resource key differs.
     */
    val secondLambda: @Composable () -> Unit = {
        val s = stringResource(Res.string.settingPlayBottonStyleNoBg)
        Text(
            text = s,
            style = MaterialTheme.typography.bodyLarge,
        )
    }

    /**
     * Shows the album_name_format_rule string. It must run inside a composition because
     * stringResource and MaterialTheme read composition locals.
     */
    val thirdLambda: @Composable () -> Unit = {
        val s = stringResource(Res.string.album_name_format_rule)
        Text(
            text = s,
            style = MaterialTheme.typography.bodyLarge,
        )
    }

    /**
     * The receiver type means this can only be invoked inside a RowScope, unlike the
     * receiver-less variants above.
     */
    val scopedLambda: @Composable RowScope.() -> Unit = {
        val s = stringResource(Res.string.scanFolderDepth)
        Text(
            text = s,
            color = Color.LightGray,
        )
    }
}
