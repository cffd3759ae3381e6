package com.norvitix.puremusic.media.compose.feature.search

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.db.model.displayArtistName
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.media.compose.common.AppShapes
import com.norvitix.puremusic.media.compose.common.Placeholders as DefaultCovers
import com.norvitix.puremusic.media.compose.drivescan.Dimens
import com.norvitix.puremusic.media.compose.common.TextFormatter
import com.norvitix.puremusic.media.compose.common.iconClickable
import com.norvitix.puremusic.media.compose.common.clickableItem as itemClickable
import com.norvitix.puremusic.media.compose.common.pageBackground as screenContainer
import com.norvitix.puremusic.media.compose.feature.main.artists.model.ArtistListItem
import com.norvitix.puremusic.media.compose.feature.main.songs.widget.SongItem
import com.norvitix.puremusic.media.compose.feature.root.DialogListener
import com.norvitix.puremusic.media.compose.feature.setting.widget.SettingItem
import com.norvitix.puremusic.media.compose.theme.LocalAppDimens as LocalBottomPadding
import com.norvitix.puremusic.media.compose.lyrics.EmptyIcon as LoadingView
import com.norvitix.puremusic.media.compose.lyrics.MediaArtwork
import com.norvitix.puremusic.media.compose.widget.TopBarHeight
import com.norvitix.puremusic.media.util.stringOf
import com.norvitix.puremusic.model.PlaylistWrapper
import com.norvitix.puremusic.model.ShowAlbum
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.albums
import com.norvitix.puremusic.resources.strings.all
import com.norvitix.puremusic.resources.strings.artists
import com.norvitix.puremusic.resources.strings.cancel
import com.norvitix.puremusic.resources.strings.clear
import com.norvitix.puremusic.resources.strings.clear_history_message
import com.norvitix.puremusic.resources.strings.confirm
import com.norvitix.puremusic.resources.strings.folders
import com.norvitix.puremusic.resources.strings.genres
import com.norvitix.puremusic.resources.strings.baselineArrowBack24 as ic_back
import com.norvitix.puremusic.resources.strings.roundClose24 as ic_clear
import com.norvitix.puremusic.resources.strings.roundDescription24 as ic_drive_file
import com.norvitix.puremusic.resources.strings.playlists
import com.norvitix.puremusic.resources.strings.search_hint
import com.norvitix.puremusic.resources.strings.searchHistory as search_history
import com.norvitix.puremusic.resources.strings.songs
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SearchScreen(
    viewModel: SearchViewModel
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }
    val filter by viewModel.filter.subscribeAsState()
    val query by viewModel.query.subscribeAsState()
    Column(
        modifier = Modifier.screenContainer()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(TopBarHeight)
                .padding(start = 14.dp, end = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(Res.drawable.ic_back),
                contentDescription = null,
                modifier = Modifier
                    .iconClickable { viewModel.root.onBack() }
                    .padding(end = 14.dp),
                tint = MaterialTheme.colorScheme.onBackground
            )
            // Typing never searches by itself; only clearing the field to empty runs a search
            // right away, and any other text waits for the keyboard's search action.
            TextField(
                value = query,
                onValueChange = { value ->
                    viewModel.query.value = value
                    if (value.text.isEmpty()) {
                        // Searching with the empty text lets the view model go back to its
                        // empty-query results as soon as the last character is deleted, without
                        // waiting for the search key.
                        viewModel.search(value.text, filter)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .focusRequester(focusRequester),
                textStyle = MaterialTheme.typography.bodyLarge,
                placeholder = { Text(stringResource(Res.string.search_hint)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = {
                    viewModel.search(query.text, filter)
                    keyboardController?.hide()
                }),
                maxLines = 1,
                colors = TextFieldDefaults.colors(
                    focusedTextColor = MaterialTheme.typography.titleMedium.color,
                    unfocusedTextColor = MaterialTheme.typography.titleMedium.color,
                    cursorColor = MaterialTheme.colorScheme.primary,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                )
            )
            // The clear icon exists only while there is text, so an empty field shows no clear
            // control.
            if (query.text.isNotEmpty()) {
                Icon(
                    painter = painterResource(Res.drawable.ic_clear),
                    contentDescription = null,
                    modifier = Modifier
                        .iconClickable {
                            // The cursor is reset to position 0 together with the text, so no
                            // selection points past the end of the now empty string. Searching ""
                            // straight after matches the empty-text case in onValueChange.
                            viewModel.query.value = TextFieldValue("", TextRange(0))
                            viewModel.search("", filter)
                        }
                        .padding(end = 2.dp),
                    tint = MaterialTheme.colorScheme.onBackground
                )
            }
        }
        // The chips keep the search text and only swap the filter before searching again. 14dp
        // spacers at both ends and 8dp between chips keep the row's outer margin in line with the
        // top bar's 14dp padding.
        LazyRow {
            item { Spacer(modifier = Modifier.width(14.dp)) }
            item {
                FilterChip(
                    label = stringResource(Res.string.all),
                    selected = filter == SearchFilter.NO_FILTER,
                    onClick = {
                        viewModel.filter.value = SearchFilter.NO_FILTER
                        viewModel.search(query.text, filter)
                    }
                )
            }
            item { Spacer(modifier = Modifier.width(8.dp)) }
            item {
                FilterChip(
                    label = stringResource(Res.string.songs),
                    selected = filter == SearchFilter.SONGS,
                    onClick = {
                        viewModel.filter.value = SearchFilter.SONGS
                        viewModel.search(query.text, filter)
                    }
                )
            }
            item { Spacer(modifier = Modifier.width(8.dp)) }
            item {
                FilterChip(
                    label = stringResource(Res.string.albums),
                    selected = filter == SearchFilter.ALBUMS,
                    onClick = {
                        viewModel.filter.value = SearchFilter.ALBUMS
                        viewModel.search(query.text, filter)
                    }
                )
            }
            item { Spacer(modifier = Modifier.width(8.dp)) }
            item {
                FilterChip(
                    label = stringResource(Res.string.artists),
                    selected = filter == SearchFilter.ARTISTS,
                    onClick = {
                        viewModel.filter.value = SearchFilter.ARTISTS
                        viewModel.search(query.text, filter)
                    }
                )
            }
            item { Spacer(modifier = Modifier.width(8.dp)) }
            item {
                FilterChip(
                    label = stringResource(Res.string.playlists),
                    selected = filter == SearchFilter.PLAYLISTS,
                    onClick = {
                        viewModel.filter.value = SearchFilter.PLAYLISTS
                        viewModel.search(query.text, filter)
                    }
                )
            }
            item { Spacer(modifier = Modifier.width(8.dp)) }
            item {
                FilterChip(
                    label = stringResource(Res.string.folders),
                    selected = filter == SearchFilter.FOLDERS,
                    onClick = {
                        viewModel.filter.value = SearchFilter.FOLDERS
                        viewModel.search(query.text, filter)
                    }
                )
            }
            item { Spacer(modifier = Modifier.width(8.dp)) }
            item {
                FilterChip(
                    label = stringResource(Res.string.genres),
                    selected = filter == SearchFilter.GENRES,
                    onClick = {
                        viewModel.filter.value = SearchFilter.GENRES
                        viewModel.search(query.text, filter)
                    }
                )
            }
            item { Spacer(modifier = Modifier.width(14.dp)) }
        }
        // The default covers are built once here, outside the list, and shared by every row as
        // placeholders.
        val results by viewModel.results.subscribeAsState()
        val musicCover = DefaultCovers.music()
        val albumCover = DefaultCovers.album()
        val artistCover = DefaultCovers.artist()
        // Children of this Box are stacked in order: the results list, then the history panel when
        // the query is empty, then the loading indicator last, so loading is drawn above both.
        Box(modifier = Modifier.fillMaxSize()) {
            LazyColumn(
                modifier = Modifier.padding(top = 8.dp),
                contentPadding = PaddingValues(bottom = LocalBottomPadding.current)
            ) {
                // Each result is drawn according to its runtime type. Any type not matched below
                // falls through to a plain text row showing its toString().
                items(results) { item ->
                    when (item) {
                        is SongDetail -> SongItem(
                            item,
                            item.artistNames + " " + item.albumName,
                            viewModel.root,
                            musicCover,
                            viewModel.scope,
                            0.dp,
                            SongGetter(item),
                            item.isPlaying,
                            SongActionsContent(viewModel, item),
                            onClick = AddToQueuePlayNext(item)
                        )

                        is ShowAlbum -> MediaItem(
                            artwork = item.cover ?: item,
                            title = item.album.name,
                            subtitle = item.artistNames,
                            placeholder = albumCover,
                            onClick = ShowItemAction(viewModel, item)
                        )

                        is ArtistListItem -> {
                            // A missing count gives an empty part instead of "null". For example,
                            // albumCount = 3 and songCount = null gives a subtitle of "3" followed
                            // by the albums label and then a single trailing space.
                            val albumText = if (item.albumCount != null) {
                                "${item.albumCount}${stringOf(Res.string.albums)}"
                            } else {
                                ""
                            }
                            val songText = if (item.songCount != null) {
                                "${item.songCount}${stringOf(Res.string.songs)}"
                            } else {
                                ""
                            }
                            MediaItem(
                                artwork = item.artist.cover ?: item.artist,
                                title = displayArtistName(item.artist.name),
                                subtitle = "$albumText $songText",
                                placeholder = artistCover,
                                onClick = ShowArtistAction(viewModel, item)
                            )
                        }

                        is PlaylistWrapper -> MediaItem(
                            artwork = item.cover,
                            title = item.playlistEntity.name,
                            subtitle = item.songCount.toString(),
                            placeholder = musicCover,
                            onClick = ShowAlbumAction(viewModel, item)
                        )

                        is MediaService.FileItem -> ActionRow(
                            title = item.file.name,
                            onClick = ShowDriveFileAction(viewModel, item)
                        )

                        is FolderInfo -> SettingItem(
                            item.name,
                            TextFormatter.format(item.time) + "  " + item.path,
                            ShowTargetAction(viewModel, item)
                        )

                        else -> Text(
                            text = item.toString(),
                            modifier = Modifier.padding(start = 12.dp, top = 6.dp, end = 12.dp, bottom = 0.dp),
                            color = MaterialTheme.colorScheme.primary,
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
            // Search history is shown only while the query is empty
            if (query.text.isEmpty()) {
                val history by viewModel.history.subscribeAsState()
                Column(
                    modifier = Modifier.padding(start = 12.dp, top = 18.dp, end = 12.dp)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = stringResource(Res.string.search_history),
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.typography.titleMedium.color,
                            fontSize = MaterialTheme.typography.titleMedium.fontSize
                        )
                        Text(
                            text = stringResource(Res.string.clear),
                            modifier = Modifier.iconClickable {
                                // The dialog texts are resolved when the click happens, not at
                                // composition.
                                val root = viewModel.root
                                val message = stringOf(Res.string.clear_history_message)
                                val cancel = stringOf(Res.string.cancel)
                                val confirm = stringOf(Res.string.confirm)
                                // The confirm listener dismisses the dialog by its id first and
                                // then clears the history. Cancel only dismisses it.
                                val confirmListener = object : DialogListener {
                                    override fun onClick(id: Int) {
                                        viewModel.root.dismissDialog(id)
                                        viewModel.clearHistory()
                                    }
                                }
                                // The null first argument is passed where a title would go. Cancel
                                // and confirm are passed in that order, matching the order of the
                                // two listeners after them.
                                root.showDialog(
                                    null,
                                    message,
                                    cancel,
                                    confirm,
                                    object : DialogListener {
                                        override fun onClick(id: Int) {
                                            viewModel.root.dismissDialog(id)
                                        }
                                    },
                                    confirmListener
                                )
                            },
                            color = MaterialTheme.typography.bodyMedium.color,
                            fontSize = MaterialTheme.typography.bodyMedium.fontSize
                        )
                    }
                    // The history keywords wrap onto new lines instead of scrolling. Each chip has
                    // 8dp on its right and 5dp above and below, which spaces the chips apart.
                    FlowRow(modifier = Modifier) {
                        for (keyword in history) {
                            Box(
                                modifier = Modifier
                                    .padding(top = 5.dp, end = 8.dp, bottom = 5.dp)
                                    .combinedClickable(
                                        onLongClick = { viewModel.onHistoryLongClick(keyword) },
                                        onClick = {
                                            viewModel.query.value = query.copy(
                                                text = keyword,
                                                selection = TextRange(keyword.length)
                                            )
                                            viewModel.search(keyword, filter)
                                        }
                                    )
                                    .background(MaterialTheme.colorScheme.surfaceContainerLow, RoundedCornerShape(8.dp))
                                    .padding(start = 8.dp, end = 8.dp)
                            ) {
                                Text(
                                    text = keyword,
                                    modifier = Modifier.padding(start = 4.dp, top = 4.dp, end = 4.dp, bottom = 4.dp),
                                    color = MaterialTheme.typography.bodyMedium.color,
                                    fontSize = MaterialTheme.typography.bodyMedium.fontSize
                                )
                            }
                        }
                    }
                }
            }
            val loading by viewModel.loading.subscribeAsState()
            if (loading) {
                LoadingView(Modifier.align(Alignment.Center))
            }
        }
    }
    // The effect is keyed on both the focus requester and this action object. It restarts whenever
    // either key compares unequal to the previous one.
    val autoFocus = viewModel.autoFocus.value
    LaunchedEffect(focusRequester, HideAfterDelay(autoFocus, focusRequester, keyboardController, viewModel))
}

/**
 * This is a list row for drive files. It uses the same 45dp icon slot and the same padding as
 * MediaItem, so file rows line up with the media rows.
 */
@Composable
fun ActionRow(title: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Transparent)
            .itemClickable { onClick() }
            .padding(top = 12.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A fixed drive-file icon stands in for artwork here, so this row needs no image loading
        // or placeholder.
        Icon(
            painter = painterResource(Res.drawable.ic_drive_file),
            contentDescription = "",
            modifier = Modifier
                .padding(start = 14.dp)
                .size(45.dp)
                .clip(AppShapes.artwork)
        )
        Column(modifier = Modifier.padding(start = 16.dp, end = 14.dp)) {
            Text(
                text = title,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium
            )
        }
    }
}

/**
 * This is a shared row for albums, artists and playlists: a 45dp cropped artwork, then a one-line
 * title and a one-line subtitle, each ellipsized.
 */
@Composable
fun MediaItem(
    artwork: Any?,
    title: String,
    subtitle: String,
    placeholder: Painter,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Transparent)
            .itemClickable { onClick() }
            .padding(top = 12.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null artwork is replaced with an empty string, so MediaArtwork always receives a
        // non-null model. The placeholder painter is passed alongside it.
        MediaArtwork(
            model = artwork ?: "",
            contentDescription = title,
            modifier = Modifier
                .padding(start = 14.dp)
                .size(45.dp)
                .clip(AppShapes.artwork),
            contentScale = ContentScale.Crop,
            placeholder = placeholder
        )
        Column(modifier = Modifier.padding(start = 16.dp, end = 14.dp)) {
            Text(
                text = title,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                text = subtitle,
                modifier = Modifier.padding(Dimens.subtitlePadding),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * This local FilterChip has a String label and a plain click callback. The call inside it picks
 * the Material3 FilterChip by its composable label parameter.
 */
@Composable
fun FilterChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    // The border is removed, so selection is shown only by the container color: primary at 20%
    // alpha when selected, and surfaceContainerLow otherwise.
    FilterChip(
        selected = selected,
        onClick = { onClick() },
        label = {
            Text(
                text = label,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyMedium
            )
        },
        shape = RoundedCornerShape(16.dp),
        colors = FilterChipDefaults.filterChipColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
            selectedContainerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.2f)
        ),
        border = null
    )
}
