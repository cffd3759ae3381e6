/*
 * Builds a settings screen for a WebDAV drive whose inputs are stored in observable values on a
 * DriveFolderComponent. The text fields write the server address, user name and password into
 * those values, and the helper functions at the bottom read them back when a row or button is
 * tapped. The choose-folder row checks the address and hands a WebDAVToken to loadFolders. The
 * saved drive entries are listed with a delete icon each, an optional sync checkbox is bound to
 * enabledState, and Save passes the same three values to saveFolder together with a factory found
 * by driveType.
 */
package com.norvitix.puremusic.media.compose.feature.drive3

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
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.model.DriveData
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.compose.feature.main.applyInsets as bottomInsetsPadding
import com.norvitix.puremusic.media.compose.drivescan.debouncedClickable
import com.norvitix.puremusic.media.compose.common.pageBackground
import com.norvitix.puremusic.media.compose.common.pxToDp
import com.norvitix.puremusic.media.compose.common.spToPx
import com.norvitix.puremusic.media.compose.widget.AppButton as ActionButton
import com.norvitix.puremusic.media.compose.lyrics.LabeledCheckbox
import com.norvitix.puremusic.media.compose.widget.TitleBar as TopBar
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.choose_folder
import com.norvitix.puremusic.resources.strings.baselineArrowForwardIos24 as ic_arrow_right
import com.norvitix.puremusic.resources.strings.roundDelete24 as ic_delete
import com.norvitix.puremusic.resources.strings.baselineHelpOutline24 as ic_help
import com.norvitix.puremusic.resources.strings.invalid_url
import com.norvitix.puremusic.resources.strings.sync_enabled
import io.ktor.http.Url
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun WebDavSettingsScreen(component: DriveFolderComponent) {
    // The whole page scrolls vertically, so the fields and the folder list stay reachable on short
    // screens or with the keyboard open, and the bottom inset padding keeps the Save button clear
    // of system bars.
    Column(
        modifier = Modifier.pageBackground()
            .verticalScroll(rememberScrollState())
            .bottomInsetsPadding()
    ) {
        // The back action navigates through rootController, and the trailing help icon opens the
        // FAQ through openFaq, with clicks debounced.
        TopBar(component.getTitle2(), { component.rootController.navigateTo() }, {
            Icon(
                painterResource(Res.drawable.ic_help),
                contentDescription = null,
                modifier = Modifier.size(18.dp)
                    .align(Alignment.CenterVertically)
                    .debouncedClickable { openFaq(component) },
                tint = MaterialTheme.typography.labelMedium.color
            )
        })

        // The controller can be null when no software keyboard is available, so every Done action
        // below calls hide through a safe call.
        val keyboardController = LocalSoftwareKeyboardController.current

        // Subscribing makes the field recompose whenever component.serverUrl changes, and
        // onValueChange writes each edit straight back, so the component holds the only copy of
        // the text; an empty value shows the placeholder.
        val tempUrlInput =
            component.serverUrl.subscribeAsState().value
        OutlinedTextField(
            value = tempUrlInput,
            onValueChange = { component.serverUrl.value = it },
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 6.dp, end = 20.dp),
            textStyle = MaterialTheme.typography.bodyLarge,
            placeholder = {
                Text(text = "http://yourip/dav")
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() })
        )

        val tempUsername =
            component.username.subscribeAsState().value
        OutlinedTextField(
            value = tempUsername,
            onValueChange = { component.username.value = it },
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 16.dp, end = 20.dp),
            textStyle = MaterialTheme.typography.bodyLarge,
            placeholder = {
                Text(text = "Username")
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() })
        )

        // PasswordVisualTransformation only masks what is drawn, so component.password still
        // receives the characters exactly as typed.
        val tempPassword =
            component.password.subscribeAsState().value
        OutlinedTextField(
            value = tempPassword,
            onValueChange = { component.password.value = it },
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 16.dp, end = 20.dp),
            textStyle = MaterialTheme.typography.bodyLarge,
            placeholder = {
                Text(text = "Password")
            },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() })
        )

        // The State object is kept rather than its value, so the loop below reads the current list
        // on each recomposition.
        val drives = component.driveItems.subscribeAsState()

        // The whole row is the tap target, and debouncing keeps a quick double tap from starting
        // two folder loads.
        Box(
            modifier = Modifier.fillMaxWidth()
                .padding(start = 20.dp, top = 24.dp, end = 20.dp)
                .debouncedClickable { saveConnection(component) },
            contentAlignment = Alignment.CenterStart
        ) {
            Text(
                text = stringResource(Res.string.choose_folder),
                color = MaterialTheme.typography.titleMedium.color,
                fontSize = MaterialTheme.typography.bodyLarge.fontSize
            )
            // The arrow is sized by converting the bodyLarge font size from sp to px and then to
            // dp, so it matches the height of the label text.
            Icon(
                painterResource(Res.drawable.ic_arrow_right),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterEnd)
                    .size(pxToDp(spToPx(MaterialTheme.typography.bodyLarge.fontSize))),
                tint = MaterialTheme.typography.titleMedium.color
            )
        }

        Column(modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 4.dp, end = 20.dp)) {
            // Each drive entry gets one row with its path on the left and a delete icon on the
            // right; an empty list renders an empty column.
            for (data in drives.value) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 2.dp, bottom = 2.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = data.path,
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.typography.titleMedium.color,
                        fontSize = MaterialTheme.typography.bodyLarge.fontSize
                    )
                    // A tap on this icon calls selectDrive, which removes this entry from the
                    // component.
                    Icon(
                        painterResource(Res.drawable.ic_delete),
                        contentDescription = null,
                        modifier = Modifier.size(pxToDp(spToPx(MaterialTheme.typography.bodyLarge.fontSize)))
                            .debouncedClickable { selectDrive(component, data) },
                        tint = MaterialTheme.typography.titleMedium.color
                    )
                }
            }
        }

        // The sync checkbox is drawn only when component.isEnabled is true; toggling it writes the
        // new state through setSyncEnabled.
        if (component.isEnabled) {
            val syncEnabled = component.enabledState.subscribeAsState().value
            LabeledCheckbox(
                syncEnabled,
                Modifier.fillMaxWidth().padding(start = 10.dp, top = 10.dp, end = 10.dp),
                stringResource(Res.string.sync_enabled)
            ) {
                setSyncEnabled(component, it)
            }
        }

        // Save calls login, which uses the current field values as they stand and does not run the
        // address check in saveConnection.
        ActionButton(
            { login(component) },
            Modifier.fillMaxWidth().padding(start = 32.dp, top = 36.dp, end = 32.dp)
        ) {
            Text("Save")
        }
    }
}

/**
 * The cast throws ClassCastException if rootController is any other implementation.
 */
private fun openFaq(component: DriveFolderComponent) {
    (component.rootController as DefaultRootComponent).openBrowser("https://docs.example/faq/")
}

// Validates the entered server address before handing the credentials to the component.
private fun saveConnection(component: DriveFolderComponent) {
    // An empty address shows the invalid-URL toast and loads nothing, for example when the field
    // was never filled in.
    if (component.serverUrl.value.isNotEmpty()) {
        try {
            // The parsed Url is thrown away and only serves as a check; any exception counts as an
            // invalid address and returns before loading.
            Url(component.serverUrl.value)
        } catch (e: Exception) {
            MessageUtils.showToast(Res.string.invalid_url)
            return
        }

        // The token takes the values in the order address, user name, password, read at the moment
        // of the tap.
        component.loadFolders(
            WebDAVToken(
                component.serverUrl.value,
                component.username.value,
                component.password.value
            )
        )
    } else {
        MessageUtils.showToast(Res.string.invalid_url)
    }
}

private fun setSyncEnabled(
    component: DriveFolderComponent,
    value: Boolean
) {
    // Writing the state makes the subscribed checkbox recompose with the new value.
    component.enabledState.value = value
}

private fun login(component: DriveFolderComponent) {
    // The factory is chosen by the component's drive type and passed on unchanged.
    val provider = DriveFactoryRegistry.getFactory(component.driveType)
    // saveFolder takes user name and password first and the address third, which is not the order
    // used for WebDAVToken.
    component.saveFolder(
        component.username.value,
        component.password.value,
        component.serverUrl.value, provider
    )
}

private fun selectDrive(
    component: DriveFolderComponent,
    itemData: DriveData
) {
    // Removing the entry updates the listed rows only through the driveItems state that the screen
    // subscribes to.
    component.removeDriveItem(itemData)
}
