package com.norvitix.puremusic.media.compose.feature.main.drawer

import androidx.compose.a.d.aG
import androidx.compose.a.d.aS
import androidx.compose.a.e.G
import androidx.compose.c.bZ
import androidx.compose.material3.Icon
import androidx.compose.material3.aI
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.drive.codec.PathUtils
import com.norvitix.puremusic.drive.codec.SongMapper
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.media.compose.drivescan.DurationFormatter
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.util.SongIdResolver
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.album
import com.norvitix.puremusic.resources.strings.artists
import com.norvitix.puremusic.resources.strings.format
import com.norvitix.puremusic.resources.strings.genre
import com.norvitix.puremusic.resources.strings.label_bit_rate as labelBitRate
import com.norvitix.puremusic.resources.strings.label_file_path as labelFilePath
import com.norvitix.puremusic.resources.strings.label_file_size as labelFileSize
import com.norvitix.puremusic.resources.strings.label_sampling_rate as labelSamplingRate
import com.norvitix.puremusic.resources.strings.label_track_length as labelTrackLength
import com.norvitix.puremusic.resources.strings.roundRemove24
import com.norvitix.puremusic.resources.strings.title
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.painterResource

// Song info text for the info dialog, file size formatting and the drawer close button.
// Members used here, declared elsewhere in this file:
//   fun unwrapFolders(items: bZ<*>): List<*>
//   fun scrollToStartIfNeeded(scrollState: G, enabled: Boolean, scope: CoroutineScope, host: LibraryViewModel, count: Int)
//   @Composable fun MenuItemRow(host: LibraryViewModel)

fun showSongInfo(
    rootComponent: RootComponent,
    song: SongDetail,
    scope: CoroutineScope,
    genre: String
) {
    scope.launch {
        var folderTitle = ""
        // A song with a known folder shows that folder's name and path. Otherwise it falls back to
        // the title of the drive type registered for the song's source type.
        val folder = DriveHolder.getDrive().getFolder(song.song.sourceId)
        if (folder != null) {
            folderTitle = "${folder.name} ${folder.path}"
        } else {
            folderTitle = DriveFactoryRegistry.getFactory(
                song.song.sourceType
            ).getTitle()
        }

        val title = StringResources.resolveString(Res.string.title)
        val artist = StringResources.resolveString(Res.string.artists)
        val album = StringResources.resolveString(Res.string.album)
        val genreLabel = StringResources.resolveString(Res.string.genre)
        val bitRate = StringResources.resolveString(Res.string.labelBitRate)
        val samplingRate = StringResources.resolveString(Res.string.labelSamplingRate)
        val format = StringResources.resolveString(Res.string.format)
        val fileSize = StringResources.resolveString(Res.string.labelFileSize)
        val trackLength = StringResources.resolveString(Res.string.labelTrackLength)
        val filePath = StringResources.resolveString(Res.string.labelFilePath)

        val info = StringBuilder()
            .append(title).append(": ").append(song.song.title).append("\n")
            .append(artist).append(": ").append(song.artistNames).append("\n")
            .append(album).append(": ").append(song.album?.getAlbumName()).append("\n")
            .append(genreLabel).append(": ").append(genre).append("\n")
            .append("From").append(": ").append(folderTitle).append("\n")

        // Files that SongMapper does not treat as audio items take their bit rate and sample rate
        // from the secondary source instead of reading them locally.
        if (!SongMapper.isAudioItem(song.song)) {
            val format = song.loadFromSecondarySource()
            if (format != null) {
                info.append(bitRate).append(": ").append(format.getBitRate())
                    .append(" kb/s").append("\n")
                // This check skips the sample rate line when the value is empty or "0".
                if (!format.getSampleRate().isEmpty() && format.getSampleRate() !="0") {
                    info.append(samplingRate).append(": ")
                        .append(format.getSampleRate())
                        .append(" Hz").append("\n")
                }
            }
        } else {
            // If either read throws, both the bit rate and sample rate lines are left out and the
            // dialog still shows. The error is only printed.
            try {
                val lyricLoader = SongIdResolver(song.song)
                // Despite its name, the value returned here is printed as the bit rate in kb/s.
                val bitrate = lyricLoader.loadLyrics()
                // This value is printed as the sample rate in Hz. Unlike the other branch, it is
                // never checked for being empty or zero.
                val sampleRate = lyricLoader.loadCachedLyrics()

                info.append(bitRate).append(": ")
                    .append(bitrate).append(" kb/s").append("\n")
                info.append(samplingRate)
                    .append(": ")
                    .append(sampleRate)
                    .append(" Hz")
                    .append("\n")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        info.append(format).append(": ")
            .append(PathUtils.getExtension(song.song.path))
            .append("\n")
            .append(fileSize)
            .append(": ").append(formatMegabytes(song.song.size))
            .append("\n")
            .append(trackLength)
            .append(": ")
            .append(DurationFormatter.formatDuration(song.song.duration))
            .append("\n")
            .append(filePath).append(": ")
            .append(song.song.path)
            .append("\n")

        // The dialog is shown on the main dispatcher. All resolution and loading above runs on the
        // launching scope's dispatcher.
        withContext(Dispatchers.Main) {
            showInfoDialog(rootComponent, info.toString())
        }
    }
}

/**
 * Integer division truncates at each step, so anything under 1 MiB shows "0 MB". For example,
 * 1,572,864 bytes gives 1536 KB and then "1 MB". Negative sizes come out as a negative number.
 */
fun formatMegabytes(bytes: Long): String {
    val kilobytes = bytes / 1024
    val megabytes = kilobytes / 1024

    return "$megabytes MB"
}

fun fetchAndShowDetails(
    rootComponent: RootComponent,
    song: SongDetail,
    scope: CoroutineScope
) {
    // The loading runs on the scope's dispatcher. A null result becomes an empty genre string, so
    // the genre line still appears with no value.
    scope.launch {
        // Loads the genre text, then builds the song info on the main thread
        val info = song.loadFromPrimarySource() ?: ""
        withContext(Dispatchers.Main) {
            // This call happens on the main dispatcher, but showSongInfo launches its own
            // coroutine on the same scope, so the caller is not blocked while it loads.
            showSongInfo(rootComponent, song, scope, info)
        }
    }
}

/**
 * This cast assumes the host is a LibraryViewModel and throws ClassCastException otherwise.
 */
private fun dismissSheetAction(host: ComposableLambdas) {
    (host as LibraryViewModel).sheet().dismiss()
}

private fun ToggleInfoSection(
    scrollState: G,
    enabled: bZ<Boolean>,
    scope: CoroutineScope,
    host: ComposableLambdas,
    count: Int,
    items: bZ<*>
) {
    // The item count passed on is the number of entries after unwrapping folders plus the extra
    // count from the caller.
    scrollToStartIfNeeded(
        scrollState = scrollState,
        enabled = enabled.getValue(),
        scope = scope,
        host = host as LibraryViewModel,
        count = unwrapFolders(items).size + count
    )
}

@Composable
private fun InfoCloseButton(
    host: ComposableLambdas,
    boxScope: aS
) {
    val painter = painterResource(Res.drawable.roundRemove24)
    val tint = aI.b(currentComposer, aI.b).h().g()
    // The callback is keyed on host, so it is rebuilt only when the host changes and stays stable
    // across recompositions.
    val callback = remember(host) { { dismissSheetAction(host) } }
    Icon(
        painter = painter,
        contentDescription = null,
        modifier = aG.a(Modifier.clickableItem(callback), 6.dp),
        tint = tint
    )
    MenuItemRow(host as LibraryViewModel)
}

private fun showInfoDialog(
    rootComponent: RootComponent,
    message: String
) {
}
