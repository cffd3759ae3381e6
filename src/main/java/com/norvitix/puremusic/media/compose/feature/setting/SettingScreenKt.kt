package com.norvitix.puremusic.media.compose.feature.setting

import androidx.compose.foundation.background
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
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.actionAdd
import com.norvitix.puremusic.resources.strings.actionEdit
import com.norvitix.puremusic.resources.strings.action_settings as actionSettings
import com.norvitix.puremusic.resources.strings.artist_separator_label as artistSeparatorLabel
import com.norvitix.puremusic.resources.strings.artist_set_spit_label as artistSetSpitLabel
import com.norvitix.puremusic.resources.strings.artist_white_label as artistWhiteLabel
import com.norvitix.puremusic.resources.strings.roundCardMembership24
import com.norvitix.puremusic.media.compose.drive.InputSubmitListener
import com.norvitix.puremusic.media.compose.drivescan.ColorUtils
import com.norvitix.puremusic.media.compose.common.iconClickable as clickableIcon
import com.norvitix.puremusic.media.compose.common.pageBackground as screenStyle
import com.norvitix.puremusic.media.compose.feature.main.applyInsets as mainContentInsets
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.widget.AppButton as ActionButton
import com.norvitix.puremusic.media.compose.lyrics.PainterTab
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SettingContent(component: SettingComponent) {
    // The screen scrolls vertically because the three sections together can be taller than the
    // window.
    Column(modifier = Modifier.screenStyle()
        .verticalScroll(rememberScrollState())
        .mainContentInsets()) {
        PainterTab(stringResource(resource = Res.string.actionSettings), component.getRootComponent())

        Text(text = stringResource(resource = Res.string.artistSeparatorLabel),
            fontWeight = FontWeight.c,
            style = MaterialTheme.typography.h,
            modifier = Modifier
                .padding(start = 14.dp, end = 14.dp))

        // The list is collected as Compose state, so adding or removing a separator recomposes
        // this section.
        val historyState = component.historyState.subscribeAsState()
        FlowRow(modifier = Modifier.padding(start = 14.dp, end = 14.dp, top = 12.dp)) {
            // One chip per stored separator; because historyState is read through
            // subscribeAsState, removing an entry recomposes this row without it.
            for (titleSeparatorW in historyState.value) {
                SettingItemRow(titleSeparatorW) { onTitleChange(component, titleSeparatorW) }
                // The spacer keeps chips 8dp apart on the same line; FlowRow is given no vertical
                // spacing, so wrapped lines sit directly below each other.
                Spacer(modifier = Modifier.width(8.dp))
            }
        }
        ActionButton(
            onClick = { showTitleInput(component) },
            modifier = Modifier.padding(start = 14.dp, end = 14.dp, top = 12.dp),
        ) {
            Text(text = stringResource(resource = Res.string.actionAdd))
        }


        Text(text = stringResource(resource = Res.string.artistWhiteLabel),
            fontWeight = FontWeight.c,
            style = MaterialTheme.typography.h,
            modifier = Modifier
                .padding(start = 14.dp, end = 14.dp, top = 14.dp))
        val tagState = component.tagState.subscribeAsState()
        FlowRow(modifier = Modifier.padding(start = 14.dp, end = 14.dp, top = 12.dp)) {
            // Same chip layout as the separator list, backed by tagState; tapping a chip's icon
            // removes that whitelist entry.
            for (whiteTagW in tagState.value) {
                SettingItemRow(whiteTagW) { onArtistChange(component, whiteTagW) }
                Spacer(modifier = Modifier.width(8.dp))
            }
        }
        ActionButton(
            onClick = { showArtistInput(component) },
            modifier = Modifier.padding(
                start = 14.dp,
                end = 14.dp,
                top = 12.dp,
            ),
        ) {
            Text(text = stringResource(resource = Res.string.actionAdd))
        }

        Text(
            text = stringResource(resource = Res.string.artistSetSpitLabel),
            fontWeight = FontWeight.c,
            style = MaterialTheme.typography.h,
            modifier = Modifier
                .padding(start = 14.dp, end = 14.dp, top = 14.dp)
        )
        // Shows the current delimiter as plain text; it can only be changed through the edit
        // button below.
        val delimiterW = component.delimiterState.subscribeAsState()
        // Padding set before background() lies outside the rounded fill, and padding set after it
        // lies inside; swapping their order would change where the fill begins.
        Row(modifier = Modifier.padding(start = 14.dp, end = 14.dp, top = 12.dp)
            .background(
                color = ColorUtils.lerpColor(MaterialTheme.colorScheme.a, MaterialTheme.colorScheme.n, 0.87f),
                shape = RoundedCornerShape(12.dp)
            )
            .padding(start = 14.dp, top = 4.dp, end = 14.dp, bottom = 4.dp),
            verticalAlignment = Alignment.k
        ) {
            Text(
                text = delimiterW.value,
                color = MaterialTheme.colorScheme.o,
                style = MaterialTheme.typography.k,
            )
        }

        ActionButton(
            onClick = { showAlbumInput(component) },
            modifier = Modifier.padding(
                start = 14.dp,
                end = 14.dp,
                top = 12.dp,
            ),
        ) {
            Text(text = stringResource(resource = Res.string.actionEdit))
        }
    }
}


/**
 * A rounded chip showing the text with a 16dp trailing icon; only the icon is clickable, the label
 * itself is not.
 */
@Composable
private fun SettingItemRow(text: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier.background(
            color = ColorUtils.lerpColor(MaterialTheme.colorScheme.a, MaterialTheme.colorScheme.n, 0.87f),
            shape = RoundedCornerShape(12.dp)
        )
            .padding(start = 14.dp, top = 4.dp, end = 14.dp, bottom = 4.dp),
        verticalAlignment = Alignment.k
    ) {
        Text(
            text = text,
            color = MaterialTheme.colorScheme.o,
            style = MaterialTheme.typography.k,
        )
        Icon(
            painterResource(resource = Res.drawable.roundCardMembership24),
            contentDescription = null,
            modifier = Modifier.padding(start = 12.dp)
                .size(16.dp)
                .clickableIcon(onClick),
            tint = MaterialTheme.colorScheme.o
        )
    }
}

/**
 * Tapping a separator chip's icon removes it right away, with no confirmation step.
 */
private fun onTitleChange(component: SettingComponent, title: String) {
    component.removeDelimiter(title)
}

private fun showTitleInput(component: SettingComponent) {
    // Opens the shared input dialog with an empty initial text and a null second argument, so each
    // entry starts blank.
    component.getRootComponent().add("",
        null,
        listener = object : InputSubmitListener {
            // Runs only when the dialog is submitted; the new separator is stored before the drive
            // info page for this session opens, so that page reads the updated list.
            override fun onSubmit(authSession: DefaultRootComponent.AuthSession, msg: String) {
                // Blank input is ignored
                if (msg.isNotEmpty() && !msg.isBlank()) {
                    component.addDelimiter(msg)
                    component.getRootComponent().openDriveInfoPage(authSession.getId())
                }
            }
        })
}

/**
 * Removes the whitelist entry whose text matches the tapped chip.
 */
private fun onArtistChange(component: SettingComponent, artist: String) {
    component.removeWhitelistTag(artist)
}

private fun showArtistInput(component: SettingComponent) {
    component.getRootComponent().add("",
        null,
        listener = object : InputSubmitListener {
            // Same flow as the separator dialog, but the text is added to the artist whitelist.
            override fun onSubmit(authSession: DefaultRootComponent.AuthSession, msg: String) {
                if (msg.isNotEmpty() && !msg.isBlank()) {
                    component.addTagWhitelist(msg)
                    component.getRootComponent().openDriveInfoPage(authSession.getId())
                }
            }
        })
}

private fun showAlbumInput(component: SettingComponent) {
    component.getRootComponent().add("",
        null,
        listener = object : InputSubmitListener {
            // Unlike the other two dialogs, this replaces the single delimiter with setDelimiter
            // instead of adding to a list; the same blank-input rule applies.
            override fun onSubmit(authSession: DefaultRootComponent.AuthSession, msg: String) {
                if (msg.isNotEmpty() && !msg.isBlank()) {
                    component.setDelimiter(msg)
                    component.getRootComponent().openDriveInfoPage(authSession.getId())
                }
            }
        })
}
