/*
 * Draws the cache manager page from the component's usage value. subscribeAsState turns that value
 * into Compose state, so every row recomposes with new sizes whenever the component publishes new
 * usage, for example after a clear. Each row pairs a label, a size from sizeText and a click that
 * calls one clear method.
 */
package com.norvitix.puremusic.media.compose.feature.setting.actions

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.compose.common.pageBackground
import com.norvitix.puremusic.media.compose.feature.setting.SettingItemPlaceholder as SettingItem
import com.norvitix.puremusic.media.compose.widget.TitleBar
import com.norvitix.puremusic.media.util.FileUtil
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.cache_manager
import com.norvitix.puremusic.resources.strings.cache_total
import com.norvitix.puremusic.resources.strings.imageCache
import com.norvitix.puremusic.resources.strings.lyric_cache
import com.norvitix.puremusic.resources.strings.songCache
import org.jetbrains.compose.resources.stringResource

/** A byte count as the cache rows show it: whole megabytes, rounded up. */
private fun sizeText(bytes: Long): String = "${FileUtil.bytesToMegabytes(bytes)} MB"

/**
 * The cache page: the sizes of the song, image and lyric caches (and their total); a row's click
 * clears that cache, the total's clears them all.
 */
@Composable
fun CacheSettingContent(component: CacheManagerComponent) {
    // Delegated with by, so each read of usage sees the current value.
    val usage by component.usageState.subscribeAsState()
    Column(modifier = Modifier.pageBackground().verticalScroll(rememberScrollState())) {
        TitleBar(stringResource(Res.string.cache_manager), component.root)
        // finishSongFileSize is added to the song cache size, so finished song files count as song
        // cache on this row.
        SettingItem(
            stringResource(Res.string.songCache),
            sizeText(usage.song + usage.finishSongFileSize),
            Modifier.clickableItem { component.clearSongCache() }
        )
        SettingItem(
            stringResource(Res.string.imageCache),
            sizeText(usage.image),
            Modifier.clickableItem { component.clearImageCache() }
        )
        SettingItem(
            stringResource(Res.string.lyric_cache),
            sizeText(usage.lyric),
            Modifier.clickableItem { component.clearLyricCache() }
        )
        // finishSongFileSize is added to total as well, so the total row also covers what the song
        // row counts.
        SettingItem(
            stringResource(Res.string.cache_total),
            sizeText(usage.total + usage.finishSongFileSize),
            Modifier.clickableItem { component.clearAll() }
        )
    }
}
