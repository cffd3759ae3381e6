/*
 * Shows a sheet with one text field for a session whose child is an InputChild. The typed text
 * lives in remembered state. One sheet callback runs the child's action, and the other passes the
 * session and the current text to the child's submit listener. The child's title heads the sheet,
 * and the confirm and cancel labels come from string resources.
 */
package com.norvitix.puremusic.media.compose.drive

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.drive.InputChild as InputComponent
import androidx.compose.material3.TextField as WebDavLoginScreen
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.dialog_cancel
import com.norvitix.puremusic.resources.strings.dialog_confirm
import org.jetbrains.compose.resources.stringResource

// Dialog that asks for a single line of text and hands it to the child's submit listener.
@Composable
fun RootContent(component: DefaultRootComponent.AuthSession) {
    // Precondition: component.child must be an InputChild, because any other child type makes this
    // cast throw ClassCastException on first composition.
    val inputComponent = component.child as InputComponent
    // Remembered across recompositions and starting empty, so initialText never fills the field
    // and only appears as the placeholder.
    val state = remember { mutableStateOf("") }

    // The submit lambda reads state.value when it runs, not when the sheet is built, so it sends
    // whatever was typed last.
    showMenuSheetWithContent(
        { inputComponent.action.invoke() },
        { component.child.listener.onSubmit(component, state.value) },
        inputComponent.title,
        {
            // This is the Material 3 TextField under its import alias. Every keystroke replaces
            // state.value, which recomposes the field. No keyboardActions are given, so the Done
            // key does not call onSubmit from here.
            WebDavLoginScreen(
                state.value,
                { state.value = it },
                Modifier.fillMaxWidth().padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 18.dp),
                textStyle = MaterialTheme.typography.titleMedium,
                placeholder = {
                    val title = inputComponent.initialText ?: ""
                    Text(title, style = MaterialTheme.typography.titleMedium)
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Done),
                colors = TextFieldDefaults.colors(
                    focusedTextColor = MaterialTheme.typography.bodyLarge.color,
                    unfocusedTextColor = MaterialTheme.typography.bodyLarge.color,
                    cursorColor = MaterialTheme.colorScheme.primary,
                ),
            )
        },
        stringResource(Res.string.dialog_confirm),
        stringResource(Res.string.dialog_cancel),
    )
}
