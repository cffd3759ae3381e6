/*
 * Shows a sheet where the user types a username and password, then either submits them to
 * PlexLoginController.login or dismisses the sheet. DriveLoginScreen holds both inputs as
 * remembered MutableState objects. It passes the same objects to the input column, which writes
 * them, and to the clickable title text, which reads them when tapped. Each of the three
 * dismissing paths (the title, the Cancel text and the sheet's onClose) calls
 * controller.navigator.dismissDialog with authSession.config. Only the title path also calls
 * login, and it does so after dismissing. The FAQ row opens a fixed address through the
 * navigator's openUrl.
 */
package com.norvitix.puremusic.media.compose.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.media.compose.drivescan.Dimens
import com.norvitix.puremusic.media.compose.common.clickableItem as appClickable
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.setting.openUrl
import com.norvitix.puremusic.media.compose.feature.drive3.DenseTextField as SharedTextField
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.cancel
import com.norvitix.puremusic.resources.strings.baselineHelpOutline24 as ic_help
import com.norvitix.puremusic.resources.strings.password
import com.norvitix.puremusic.resources.strings.plex_auth_faq
import com.norvitix.puremusic.resources.strings.plex_title
import com.norvitix.puremusic.resources.strings.user_name as username
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/** Login sheet with two text inputs and a link to the FAQ. */
@Composable
fun DriveLoginScreen(
    authSession: DefaultRootComponent.AuthSession,
    controller: PlexLoginController,
) {
    // Starts as an empty string, and remember keeps the typed text across recompositions of this
    // composable.
    val usernameInput = remember { mutableStateOf("") }
    // PasswordVisualTransformation masks only how the text is displayed, so this state holds the
    // plain entered text and passes it unchanged to login.
    val passwordInput = remember { mutableStateOf("") }

    // The slots are wired by what their lambdas do, not by their names. content gets the
    // submitting title, headerTitle gets Cancel, and actionButtons gets the FAQ link and both
    // input fields. closeIcon is passed null, and onClose dismisses without logging in.
    SharedMenuSheet(
        content = {
            headerText(
                controller = controller,
                authSession = authSession,
                usernameInput = usernameInput,
                passwordInput = passwordInput,
            )
        },
        headerTitle = {
            cancelText(
                controller = controller,
                authSession = authSession,
            )
        },
        closeIcon = null,
        actionButtons = {
            contentColumn(
                controller = controller,
                usernameInput = usernameInput,
                passwordInput = passwordInput,
            )
        },
        onClose = { closeAction(controller, authSession) },
    )
}

/**
 * Lays out the FAQ row above the two input fields. It only writes the shared states and never
 * submits, so Done on either keyboard just hides the keyboard.
 */
@Composable
private fun contentColumn(
    controller: PlexLoginController,
    usernameInput: MutableState<String>,
    passwordInput: MutableState<String>,
) {
    Column(
        modifier = Modifier.padding(top = 6.dp, bottom = 16.dp),
    ) {
        // Both fields share these colors, so their text and cursor match. The text color comes
        // from the titleMedium typography style, not from the color scheme.
        val textFieldColors =
            TextFieldDefaults.colors(
                focusedTextColor = MaterialTheme.typography.titleMedium.color,
                unfocusedTextColor = MaterialTheme.typography.titleMedium.color,
                cursorColor = MaterialTheme.colorScheme.primary,
            )
        // Can be null when no software keyboard controller is available, which is why onDone uses
        // safe calls.
        val keyboardController = LocalSoftwareKeyboardController.current

        // Aligned to the column's end, and the whole row (icon and label together) is the click
        // target that opens the FAQ.
        Row(
            modifier =
                Modifier
                    .align(Alignment.End)
                    .padding(end = Dimens.horizontalPadding)
                    .appClickable { openFaq(controller) },
        ) {
            // contentDescription is null because the adjacent text already labels the link.
            Icon(
                painter = painterResource(Res.drawable.ic_help),
                contentDescription = null,
                modifier =
                    Modifier
                        .size(18.dp)
                        .align(Alignment.CenterVertically),
                tint = MaterialTheme.typography.labelMedium.color,
            )
            Text(
                text = stringResource(Res.string.plex_auth_faq),
                modifier =
                    Modifier
                        .padding(start = 4.dp)
                        .align(Alignment.CenterVertically),
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        // Each keystroke replaces usernameInput.value, and the field then recomposes with the new
        // text. Nothing trims or checks the value before it reaches login.
        SharedTextField(
            value = usernameInput.value,
            onValueChange = { usernameInput.value = it },
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 6.dp, end = 20.dp),
            textStyle = MaterialTheme.typography.bodyLarge,
            placeholder = { Text(stringResource(Res.string.username)) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
            colors = textFieldColors,
        )
        // The password field uses a password keyboard and masks its text; its top padding also
        // differs.
        SharedTextField(
            value = passwordInput.value,
            onValueChange = { passwordInput.value = it },
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 24.dp, end = 20.dp),
            textStyle = MaterialTheme.typography.bodyLarge,
            placeholder = { Text(stringResource(Res.string.password)) },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
            colors = textFieldColors,
        )
    }
}

/**
 * Renders the submit control. Tapping the plex_title text confirms with whatever the two inputs
 * hold at tap time, including empty strings.
 */
@Composable
private fun headerText(
    controller: PlexLoginController,
    authSession: DefaultRootComponent.AuthSession,
    usernameInput: MutableState<String>,
    passwordInput: MutableState<String>,
) {
    Text(
        text = stringResource(Res.string.plex_title),
        color = MaterialTheme.colorScheme.primary,
        modifier =
            Modifier
                .wrapContentSize()
                .appClickable { confirmAction(controller, authSession, usernameInput, passwordInput) }
                .padding(start = 12.dp, end = 24.dp),
        style = MaterialTheme.typography.titleMedium,
    )
}

/**
 * Renders the Cancel control, which dismisses the sheet without ever calling login.
 */
@Composable
private fun cancelText(
    controller: PlexLoginController,
    authSession: DefaultRootComponent.AuthSession,
) {
    Text(
        text = stringResource(Res.string.cancel),
        modifier =
            Modifier
                .wrapContentSize()
                .appClickable { cancelAction(authSession, controller) }
                .padding(start = 12.dp, end = 18.dp),
        style = MaterialTheme.typography.titleMedium,
    )
}

// Closes the sheet first, then submits the entered credentials.
private fun confirmAction(
    controller: PlexLoginController,
    authSession: DefaultRootComponent.AuthSession,
    usernameInput: MutableState<String>,
    passwordInput: MutableState<String>,
) {
    // Runs before login, so the sheet is already dismissed even if login then fails or throws.
    controller.navigator.dismissDialog(authSession.config)
    // Reads the states' values when the title is tapped, not values captured at composition, so
    // the latest keystrokes are included.
    controller.login(usernameInput.value, passwordInput.value)
}

/**
 * Has the same body as closeAction, and this one is reached from the Cancel text.
 */
private fun cancelAction(
    authSession: DefaultRootComponent.AuthSession,
    controller: PlexLoginController,
) {
    controller.navigator.dismissDialog(authSession.config)
}

/**
 * Reached from the sheet's onClose, and it dismisses the same config as the submit and cancel
 * paths.
 */
private fun closeAction(
    controller: PlexLoginController,
    authSession: DefaultRootComponent.AuthSession,
) {
    controller.navigator.dismissDialog(authSession.config)
}

private fun openFaq(controller: PlexLoginController) {
    // Opens a fixed help address through the navigator, and nothing from the entered credentials
    // is passed along.
    controller.navigator.openUrl("https://help.example/faq/")
}
