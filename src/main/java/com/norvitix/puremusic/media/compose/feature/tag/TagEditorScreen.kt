/*
 * Lays out the tag editor as a scrolling column of four text fields and a save button. Each field
 * is bound both ways to one of the component's MutableValue tags, so typing changes the
 * component's values at once and save reads them from there. The screen holds no text state of its
 * own.
 */
package com.norvitix.puremusic.media.compose.feature.tag

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.common.pageBackground as pageContainer
import com.norvitix.puremusic.media.compose.feature.main.applyInsets as mainContent
import com.norvitix.puremusic.media.compose.widget.AppButton
import com.norvitix.puremusic.media.compose.widget.TitleBar as AppTopBar
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.action_tag_editor
import com.norvitix.puremusic.resources.strings.album
import com.norvitix.puremusic.resources.strings.artists
import com.norvitix.puremusic.resources.strings.genre
import com.norvitix.puremusic.resources.strings.save
import com.norvitix.puremusic.resources.strings.title
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/** The tag editor page: a field for each tag and the save button. */
@Composable
fun TagEditorScreen(component: TagEditorComponent) {
    Column(
        modifier = Modifier.pageContainer().verticalScroll(rememberScrollState()).mainContent()
    ) {
        // The title bar's back action calls root.navigateTo without calling save.
        AppTopBar(stringResource(Res.string.action_tag_editor), { component.root.navigateTo() })
        TagField(component.title, Res.string.title)
        TagField(component.artist, Res.string.artists)
        TagField(component.album, Res.string.album)
        TagField(component.genre, Res.string.genre)
        // save returns at once. The page closes only when the component's write succeeds, and the
        // button stays enabled in the meantime.
        AppButton(
            { component.save() },
            Modifier.fillMaxWidth().padding(start = 20.dp, top = 20.dp, end = 20.dp)
        ) {
            // The label uses onPrimary so it reads against the button's fill.
            Text(stringResource(Res.string.save), color = MaterialTheme.colorScheme.onPrimary)
        }
    }
}

/** One tag: the field mirrors [value] and writes back to it; [label] names the tag. */
@Composable
private fun TagField(value: MutableValue<String>, label: StringResource) {
    // subscribeAsState recomposes the field whenever the value changes, including changes made by
    // the component, such as the genre load.
    val text by value.subscribeAsState()
    // onValueChange writes straight into value, so the field always shows exactly what the
    // MutableValue holds.
    TextField(
        value = text,
        textStyle = MaterialTheme.typography.bodyLarge,
        modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 14.dp, end = 20.dp),
        onValueChange = { value.value = it },
        label = { Text(text = stringResource(label)) },
        singleLine = true,
    )
}
