/*
 * Builds a scrollable settings screen for a drive sync source, driven entirely by the observable
 * values held in a DriveSyncComponent. Each input subscribes to one component value and writes
 * every edit straight back into it, so the component owns all form state and the screen only
 * reflects it. The path list adds entries through the component's file picker and removes them one
 * at a time. A second checkbox appears only for certain accountIndex values. The login button
 * reads the current values at click time and hands them to startSync.
 */
package com.norvitix.puremusic.media.compose.drive

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.account_hint
import com.norvitix.puremusic.resources.strings.drive_paths
import com.norvitix.puremusic.resources.strings.extra_option_label
import com.norvitix.puremusic.resources.strings.baselineAdd24 as ic_add
import com.norvitix.puremusic.resources.strings.baselineHelpOutline24 as ic_help
import com.norvitix.puremusic.resources.strings.roundRemove24 as ic_remove
import com.norvitix.puremusic.resources.strings.login
import com.norvitix.puremusic.resources.strings.option_label
import com.norvitix.puremusic.resources.strings.password_hint
import com.norvitix.puremusic.resources.strings.server_url_hint
import com.norvitix.puremusic.media.compose.widget.AppButton as ActionButton
import com.norvitix.puremusic.media.compose.widget.TitleBar as AppTopBar
import com.norvitix.puremusic.media.compose.feature.drive3.DenseTextField as SettingsTextField
import com.norvitix.puremusic.media.compose.drivescan.debouncedClickable as debouncedClick
import com.norvitix.puremusic.media.compose.common.pxToDp
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.common.screenInsetsPadding
import com.norvitix.puremusic.media.compose.common.spToPx
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Keeps no form state of its own; apart from the remembered scroll state, everything shown comes
 * from the component, so recreating this composable loses nothing the user typed.
 */
@Composable
fun DriveSettingsContent(
    component: DriveSyncComponent
) {
    // The scroll state is remembered, so the scroll position survives recomposition while fields
    // and rows change.
    Column(modifier = Modifier.screenInsetsPadding().verticalScroll(rememberScrollState())) {
        // The title is an empty string, and the back action calls rootComponent.navigateTo() with
        // no argument; the trailing slot holds the help icon.
        AppTopBar("", { component.rootComponent.navigateTo() }, {
            // Help icon opening the FAQ page
            Icon(
                painter = painterResource(Res.drawable.ic_help),
                contentDescription = null,
                modifier = Modifier
                    .size(18.dp)
                    .align(Alignment.CenterVertically)
                    .debouncedClick { (component.rootComponent as DefaultRootComponent).openBrowser("https://help.example/faq/") },
                tint = MaterialTheme.typography.labelMedium.color
            )
        })
        // One color set is shared by all three text fields and is rebuilt from the current theme
        // on each composition, so theme changes reach every field together.
        val textFieldColors = TextFieldDefaults.colors(
            focusedTextColor = MaterialTheme.typography.titleMedium.color,
            unfocusedTextColor = MaterialTheme.typography.titleMedium.color,
            cursorColor = MaterialTheme.colorScheme.primary
        )
        // This may be null when no software keyboard controller is available, which is why each
        // onDone handler uses a safe call and then does nothing.
        val keyboardController = LocalSoftwareKeyboardController.current
        // subscribeAsState turns the component value into Compose State, so the path rows below
        // recompose whenever driveFiles is replaced.
        val dataList by component.driveFiles.subscribeAsState()
        // The click handler sits on the whole Box, so tapping anywhere on the label row opens the
        // file picker, not only the add icon.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 24.dp, end = 20.dp)
                .debouncedClick { component.openFilePicker() },
            contentAlignment = Alignment.CenterStart
        ) {
            Text(
                text = stringResource(Res.string.drive_paths),
                color = MaterialTheme.typography.titleMedium.color,
                fontSize = MaterialTheme.typography.bodyLarge.fontSize
            )
            // Sized from the bodyLarge font size, converted from sp to pixels and then to dp, so
            // the icon tracks the label's text size rather than a fixed dp value.
            Icon(
                painter = painterResource(Res.drawable.ic_add),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .size(pxToDp(spToPx(MaterialTheme.typography.bodyLarge.fontSize))),
                tint = MaterialTheme.typography.titleMedium.color
            )
        }
        // One row is emitted per entry in list order; an empty list leaves only this padded, empty
        // column.
        Column(modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 4.dp, end = 20.dp)) {
            // No key() is used, so Compose matches rows to entries by position when the list
            // changes.
            for (data in dataList) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 2.dp, bottom = 2.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the path all the width the icon does not use, keeping the
                    // remove icon at the row's end even for long paths.
                    Text(
                        text = data.path,
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.typography.titleMedium.color,
                        fontSize = MaterialTheme.typography.bodyLarge.fontSize
                    )
                    // The click captures this iteration's entry and passes that same object to
                    // removeDriveFile.
                    Icon(
                        painter = painterResource(Res.drawable.ic_remove),
                        contentDescription = null,
                        modifier = Modifier
                            .size(pxToDp(spToPx(MaterialTheme.typography.bodyLarge.fontSize)))
                            .debouncedClick { component.removeDriveFile(data) },
                        tint = MaterialTheme.typography.titleMedium.color
                    )
                }
            }
        }
        // The field both reads and writes component.serverUrl: each keystroke sets the value, and
        // the subscription feeds it back as the field's new text. The URI keyboard's Done action
        // only hides the keyboard.
        val serverUrl by component.serverUrl.subscribeAsState()
        SettingsTextField(
            value = serverUrl,
            onValueChange = { component.serverUrl.value = it },
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 24.dp, end = 20.dp),
            textStyle = MaterialTheme.typography.bodyLarge,
            placeholder = { Text(stringResource(Res.string.server_url_hint)) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
            colors = textFieldColors
        )
        // Uses the same two-way binding as the server URL field, but with a plain text keyboard.
        val account by component.account.subscribeAsState()
        SettingsTextField(
            value = account,
            onValueChange = { component.account.value = it },
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 24.dp, end = 20.dp),
            textStyle = MaterialTheme.typography.bodyLarge,
            placeholder = { Text(stringResource(Res.string.account_hint)) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
            colors = textFieldColors
        )
        // Uses the same read and write-back pattern on component.password as the fields above.
        val password by component.password.subscribeAsState()
        // Uses a password keyboard and masks its text. Done only hides the keyboard and does not
        // submit the login.
        SettingsTextField(
            value = password,
            onValueChange = { component.password.value = it },
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 24.dp, end = 20.dp),
            textStyle = MaterialTheme.typography.bodyLarge,
            placeholder = { Text(stringResource(Res.string.password_hint)) },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
            colors = textFieldColors
        )
        // Only the Checkbox toggles optionEnabled; the label Text has no click handler, so tapping
        // the text does nothing.
        Row(modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 24.dp, end = 20.dp)) {
            // Only the checked color is overridden; all other checkbox colors come from the theme
            // defaults.
            val checkboxColors = CheckboxDefaults.colors(checkedColor = MaterialTheme.colorScheme.primary)
            val optionEnabled by component.optionEnabled.subscribeAsState()
            Checkbox(
                checked = optionEnabled,
                onCheckedChange = { component.optionEnabled.value = it },
                colors = checkboxColors
            )
            Text(stringResource(Res.string.option_label), style = MaterialTheme.typography.bodyLarge)
        }
        // The extra option only applies to drive types 3 and 6
        if (component.accountIndex == 6 || component.accountIndex == 3) {
            // When this row is not shown, extraOptionEnabled keeps whatever value it already held,
            // and that value is still passed to startSync below.
            Row(modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 24.dp, end = 20.dp)) {
                val checkboxColors = CheckboxDefaults.colors(checkedColor = MaterialTheme.colorScheme.primary)
                val extraOptionEnabled by component.extraOptionEnabled.subscribeAsState()
                Checkbox(
                    checked = extraOptionEnabled,
                    onCheckedChange = { component.extraOptionEnabled.value = it },
                    colors = checkboxColors
                )
                Text(stringResource(Res.string.extra_option_label), style = MaterialTheme.typography.bodyLarge)
            }
        }
        // Reads each .value directly at click time instead of the subscribed locals, so the call
        // gets the latest values. The argument order is account, password, option, server URL,
        // extra option, which differs from the on-screen order, and nothing is checked here, so
        // empty fields are passed as they are.
        ActionButton(
            onClick = {
                component.startSync(
                    component.account.value,
                    component.password.value,
                    component.optionEnabled.value,
                    component.serverUrl.value,
                    component.extraOptionEnabled.value
                )
            },
            modifier = Modifier.fillMaxWidth().padding(start = 32.dp, top = 16.dp, end = 32.dp)
        ) {
            Text(stringResource(Res.string.login))
        }
    }
}
