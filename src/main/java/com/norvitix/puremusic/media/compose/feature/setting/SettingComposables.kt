/*
 * Builds a scrollable settings screen that shows two sets of strings held by accountStore, titles
 * and artists, each as a wrapping row of chips followed by an add button. Each set is read through
 * subscribeAsState, so any change made by addTitle, removeTitle, addArtist or removeArtist
 * recomposes the matching chip row. An add button opens an input dialog through the store's
 * navigator. Submitting text with at least one non-whitespace character adds it to the matching
 * set and closes the dialog. Tapping a chip's icon removes that entry from its set.
 */
package com.norvitix.puremusic.media.compose.feature.setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.roundRemove24 as ic_remove
import com.norvitix.puremusic.resources.strings.setting_artists
import com.norvitix.puremusic.resources.strings.setting_title
import com.norvitix.puremusic.resources.strings.setting_titles
import com.norvitix.puremusic.media.compose.dialog.InputDialogListener
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.util.ColorUtil
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.compose.common.pageBackground as screenStyle
import com.norvitix.puremusic.media.compose.widget.AppButton
import com.norvitix.puremusic.media.compose.widget.TitleBar as TopBar
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SettingScreen(accountStore: AccountStore) {
    // The whole column scrolls so that long chip rows and the lower add button stay reachable on
    // small screens.
    Column(modifier = Modifier.screenStyle().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        TopBar(stringResource(Res.string.setting_title), accountStore.navigator)

        Text(text = stringResource(Res.string.setting_titles),
            modifier = Modifier.padding(start = 14.dp, end = 14.dp),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium)

        // The State object itself is passed down, not its value, so the set is read inside the
        // FlowRow content and a changed set recomposes the chips there.
        val titles = accountStore.titles.subscribeAsState()

        FlowRow(modifier = Modifier.padding(start = 14.dp, end = 14.dp, top = 12.dp)) {
            TitleChipList(titles = titles, accountStore = accountStore)
        }

        // The button only opens the dialog; the titles set changes later, when the dialog's
        // listener accepts the submitted text.
        AppButton(onClick = { showTitleDialog(accountStore) },
            modifier = Modifier.padding(start = 14.dp,
                end = 14.dp,
                top = 12.dp),
            content = { Icon(Icons.Default.Add, contentDescription = null) })

        Text(text = stringResource(Res.string.setting_artists),
            modifier = Modifier.padding(start = 14.dp, end = 14.dp, top = 14.dp),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium)

        val artists = accountStore.artists.subscribeAsState()

        FlowRow(modifier = Modifier.padding(start = 14.dp, end = 14.dp, top = 12.dp)) {
            ArtistChipList(artists = artists, accountStore = accountStore)
        }

        AppButton(onClick = { showArtistDialog(accountStore) },
            modifier = Modifier.padding(start = 14.dp,
                end = 14.dp,
                top = 12.dp),
            content = { Icon(Icons.Default.Add, contentDescription = null) })
    }
}

/**
 * Draws one chip with a 12dp rounded background built from the primary and background colours,
 * with the entry text followed by a 16dp icon.
 */
@Composable
private fun SettingItem(text: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .background(
                ColorUtil.blend(MaterialTheme.colorScheme.primary, MaterialTheme.colorScheme.background, 0.87f),
                RoundedCornerShape(12.dp),
            )
            .padding(start = 14.dp, end = 14.dp, top = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.bodyMedium,
        )
        // The icon next to the text is the only clickable part of the item.
        Icon(
            painter = painterResource(Res.drawable.ic_remove),
            contentDescription = null,
            modifier = Modifier.padding(start = 12.dp).size(16.dp).clickableItem(onClick),
            tint = MaterialTheme.colorScheme.onBackground,
        )
    }
}

/**
 * Emits one chip and an 8dp spacer per title straight into the caller's FlowRow, so chips wrap
 * onto new lines; an empty set emits nothing, and a Set cannot hold the same title twice.
 */
@Composable
private fun TitleChipList(titles: State<Set<String>>, accountStore: AccountStore) {
    for (title in titles.value) {
        // These remember calls sit at loop positions, so the title key matters: if the titles go
        // from {a, b} to {b}, the first slot now gets key b and builds a fresh lambda instead of
        // reusing one that removes a.
        val onClick = remember(accountStore, title) { {
            onEditTitle(accountStore, title)
        } }
        SettingItem(title, onClick)

        Spacer(modifier = Modifier.width(8.dp))
    }
}

@Composable
private fun ArtistChipList(artists: State<Set<String>>, accountStore: AccountStore) {
    for (artist in artists.value) {
        // Keyed on the artist for the same reason as the title chips, so each chip's lambda always
        // removes its own entry.
        val onClick = remember(accountStore, artist) { {
            onEditArtist(accountStore, artist)
        } }
        SettingItem(artist, onClick)

        Spacer(modifier = Modifier.width(8.dp))
    }
}


/**
 * The dialog opens with an empty initial text, and the listener decides when it closes.
 */
private fun showTitleDialog(accountStore: AccountStore) {
    accountStore.navigator.showInputDialog("", null, object : InputDialogListener {
        override fun onSubmit(dialog: DefaultRootComponent.DialogChild, text: String) {
            // For "   ", isNotEmpty is true but isNotBlank is false, so nothing is added and the
            // dialog stays open for another try.
            if (text.isNotEmpty() && text.isNotBlank()) {
                accountStore.addTitle(text)
                // The dialog is closed by its own config, and only after the title has been added.
                accountStore.navigator.closeDialog(dialog.config)
            }
        }
    })
}

/**
 * Runs when a title chip's icon is tapped and removes that exact string from the store's titles.
 */
private fun onEditTitle(accountStore: AccountStore, text: String) {
    accountStore.removeTitle(text)
}

/**
 * Same flow as the title dialog, writing to the artists set instead.
 */
private fun showArtistDialog(accountStore: AccountStore) {
    accountStore.navigator.showInputDialog("", null, object : InputDialogListener {
        override fun onSubmit(dialog: DefaultRootComponent.DialogChild, text: String) {
            if (text.isNotEmpty() && text.isNotBlank()) {
                accountStore.addArtist(text)
                accountStore.navigator.closeDialog(dialog.config)
            }
        }
    })
}

/**
 * Runs when an artist chip's icon is tapped and removes that artist from the store.
 */
private fun onEditArtist(accountStore: AccountStore, text: String) {
    accountStore.removeArtist(text)
}
