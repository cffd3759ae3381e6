/*
 * Holds ready-made composable lambdas that each render a single string resource as a Text, so
 * callers can pass them as slot content. Two of the resources are imported under aliases. Each
 * lambda's name says little about the string it shows, so check the resource it reads before
 * reusing one elsewhere.
 */
package com.norvitix.puremusic.media.compose.feature.drive3

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.album_name_format_rule
import com.norvitix.puremusic.resources.strings.background_play_simple
import com.norvitix.puremusic.resources.strings.ok
import com.norvitix.puremusic.resources.strings.scanFolderDepth as scan_folder_depth
import com.norvitix.puremusic.resources.strings.webdav_url_hint as web_dav_url_hint
import org.jetbrains.compose.resources.stringResource

object TitleComposables {

    /**
     * The four plain lambdas share bodyLarge typography. This one shows the resource aliased as
     * web_dav_url_hint.
     */
    val titleComposable: @Composable () -> Unit = {
        Text(stringResource(Res.string.web_dav_url_hint), style = MaterialTheme.typography.bodyLarge)
    }

    val subtitleComposable: @Composable () -> Unit = {
        Text(stringResource(Res.string.background_play_simple), style = MaterialTheme.typography.bodyLarge)
    }

    val summaryComposable: @Composable () -> Unit = {
        Text(stringResource(Res.string.album_name_format_rule), style = MaterialTheme.typography.bodyLarge)
    }

    /**
     * Unlike the others, this one gets its text through resolveString instead of stringResource.
     */
    val captionComposable: @Composable () -> Unit = {
        Text(resolveString(Res.string.scan_folder_depth), style = MaterialTheme.typography.bodyLarge)
    }

    /**
     * Must be invoked with a BoxScope receiver, so it fits only Box-style content slots. It draws
     * white text in the default typography instead of bodyLarge.
     */
    val scopedComposable: @Composable BoxScope.() -> Unit = {
        Text(stringResource(Res.string.ok), color = Color.White)
    }
}
