/*
 * Loads a recommended song list once, when the component is created. It reads comma-separated ids
 * from the "for_me" settings, looks up each song and builds song info entries on the Default
 * dispatcher. The result is then published through the observable songs value on the Main
 * dispatcher. Any failure during parsing or lookup yields an empty list, never a crash.
 */
package com.norvitix.puremusic.media.compose.feature.main.playback

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.settings.SettingsCache
import com.norvitix.puremusic.media.util.RandomSongsHelper
import com.norvitix.puremusic.media.util.LifecycleScopes.createScope
import com.norvitix.puremusic.util.SongInfoBuilder.buildSongInfoList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ListingItems(
    val rootComponent: RootComponent,
    componentContext: ComponentContext
) : ComponentContext by componentContext {
    private val settings = SettingsCache.getSettings("for_me")
    /**
     * The SupervisorJob keeps a failed child coroutine from cancelling the rest of the scope.
     */
    val scope = createScope(this, Dispatchers.Default + SupervisorJob())
    /**
     * Starts empty and is replaced once, when loading completes.
     */
    val songs = MutableValue<List<Any?>>(emptyList())
    init {
        val contextRef = this
        scope.launch(Dispatchers.Default) {
             // The recommended songs are stored as comma-separated ids
             val recommendIds = settings.getStringOrNull("recommend_song_ids")
             val list = try {
                // Both a missing key and an empty string skip the lookup entirely.
                if (recommendIds.isNullOrEmpty()) {
                    emptyList()
                } else {
                    // A blank or non-numeric piece such as the middle of "1,,2" throws
                    // NumberFormatException, which the catch below turns into an empty list.
                    val ids = recommendIds.split(",").map { it.toLong() }
                    // Ids with no matching song are dropped instead of failing the whole load.
                    val songs = ids.mapNotNull { id -> RandomSongsHelper.findSongById(id) }
                    buildSongInfoList(songs)
                }
             } catch (e: Exception) {
                 emptyList<Any>()
             }
             // Switches to Main so the observable value is written on the UI thread.
             kotlinx.coroutines.withContext(Dispatchers.Main) {
                 contextRef.songs.value = list
             }
        }
    }
}
