/*
 * Builds a scrolling Compose form for a WebDAV connection: server address, user name, password, a
 * list of remote folders, remote path, name, alias and an enabled switch. Every field reads its
 * value from WebDavLoginComponent through subscribeAsState and writes each edit straight back, so
 * the component holds all form state and the screen only mirrors it. The folder row and the
 * connect button run the same check: the address must be non-empty and must parse as a ktor Url.
 * Only then is a WebDAVToken built from address, user name and password and handed to the
 * component. DenseTextField is a separate wrapper that pairs BasicTextField with the Material text
 * field decoration and a small default padding.
 */
package com.norvitix.puremusic.media.compose.feature.drive3

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.widget.AppButton
import com.norvitix.puremusic.media.compose.widget.TitleBar as AppTopBar
import com.norvitix.puremusic.media.compose.components.SwitchItem
import com.norvitix.puremusic.media.compose.drivescan.debouncedClickable as click
import com.norvitix.puremusic.media.compose.common.pageBackground as pageContainer
import com.norvitix.puremusic.media.compose.common.pxToDp as toDp
import com.norvitix.puremusic.media.compose.common.spToPx as toPx
import com.norvitix.puremusic.media.compose.feature.main.applyInsets as mainContent
import com.norvitix.puremusic.media.util.showMessage as toast
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.account_suffix
import com.norvitix.puremusic.resources.strings.domain
import com.norvitix.puremusic.resources.strings.enable
import com.norvitix.puremusic.resources.strings.baselineAdd24 as ic_add
import com.norvitix.puremusic.resources.strings.baselineHelpOutline24 as ic_help
import com.norvitix.puremusic.resources.strings.roundRemove24 as ic_remove
import com.norvitix.puremusic.resources.strings.invalid_url
import com.norvitix.puremusic.resources.strings.password
import com.norvitix.puremusic.resources.strings.remote_alias
import com.norvitix.puremusic.resources.strings.remote_dirs
import com.norvitix.puremusic.resources.strings.remote_name
import com.norvitix.puremusic.resources.strings.remote_path
import com.norvitix.puremusic.resources.strings.user_name as username
import io.ktor.http.Url
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Keeps no state of its own beyond the remembered scroll state and the keyboard controller. Every
 * value shown or submitted comes from the component at the moment it is read.
 */
@Composable
fun WebDavLoginScreen(component: WebDavLoginComponent) {
    // Modifier order matters here. pageContainer wraps the scroll container, while mainContent
    // comes after verticalScroll and so acts on the scrolled content rather than on the outer
    // column.
    Column(
        modifier = Modifier.pageContainer().verticalScroll(rememberScrollState()).mainContent()
    ) {
        // The title bar gets the folder title, a back action that calls rootComponent.navigateTo()
        // with no argument, and a trailing help icon.
        AppTopBar(component.getFolderTitle(), { component.rootComponent.navigateTo() }, {
            // The help icon casts rootComponent to DefaultRootComponent before opening the
            // browser, so tapping it throws ClassCastException if the component is any other root
            // type.
            Icon(
                painter = painterResource(Res.drawable.ic_help),
                contentDescription = null,
                tint = MaterialTheme.typography.labelMedium.color,
                modifier = Modifier.size(18.dp)
                    .align(Alignment.CenterVertically)
                    .click { (component.rootComponent as DefaultRootComponent).openBrowser("https://help.example/faq/") }
            )
        })

        // The controller can be null, and every Done action calls hide through a safe call, so
        // Done does nothing where no controller is available.
        val keyboardController = LocalSoftwareKeyboardController.current

        // Each keystroke replaces component.domain.value; the delegate then recomposes this field
        // with the new text, because the field keeps no local copy.
        val domain by component.domain.subscribeAsState()
        TextField(
            value = domain,
            textStyle = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.fillMaxWidth()
                .padding(start = 20.dp, top = 8.dp, end = 20.dp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
            onValueChange = { component.domain.value = it },
            placeholder = {
                Text(text = stringResource(Res.string.domain), style = MaterialTheme.typography.bodyLarge)
            },
        )

        val username by component.username.subscribeAsState()
        // Type 12 accounts get an extra hint appended to the placeholder.
        val usernameText = if (component.sourceType == 12) {
            // The two resources are joined with a single space, so the placeholder reads as the
            // user-name text followed by the suffix text.
            stringResource(Res.string.username) + " " + stringResource(Res.string.account_suffix)
        } else {
            stringResource(Res.string.username)
        }
        TextField(
            value = username,
            textStyle = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.fillMaxWidth()
                .padding(start = 20.dp, top = 14.dp, end = 20.dp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
            onValueChange = { component.username.value = it },
            placeholder = {
                Text(text = usernameText, style = MaterialTheme.typography.bodyLarge)
            },
        )

        val password by component.password.subscribeAsState()
        // Uses the same sourceType rule and joining as the user-name placeholder, so both hints
        // change together.
        val passwordText = if (component.sourceType == 12) {
            stringResource(Res.string.password) + " " + stringResource(Res.string.account_suffix)
        } else {
            stringResource(Res.string.password)
        }
        // Masking affects the display only. component.password still holds the plain text, and
        // that text is what goes into the WebDAVToken below.
        TextField(
            value = password,
            textStyle = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.fillMaxWidth()
                .padding(start = 20.dp, top = 14.dp, end = 20.dp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
            onValueChange = { component.password.value = it },
            visualTransformation = PasswordVisualTransformation(),
            placeholder = {
                Text(text = passwordText, style = MaterialTheme.typography.bodyLarge)
            },
        )

        // The selected folders are drawn in the column below this row, and entries leave the list
        // only through component.removeFile.
        val remotesDirs by component.selectedFiles.subscribeAsState()
        // The whole row, text and add icon alike, is one debounced click target.
        Box(
            modifier = Modifier.fillMaxWidth()
                .padding(start = 20.dp, top = 24.dp, end = 20.dp)
                .click {
                    // An empty address and an unparsable address give the same invalid_url toast.
                    // The picker therefore opens only with an address that Url accepts, along with
                    // whatever credentials are typed at tap time.
                    if (component.domain.value.isNotEmpty()) {
                        try {
                            // Throws when the address is not a valid URL.
                            Url(component.domain.value)
                        } catch (e: Exception) {
                            toast(Res.string.invalid_url)
                            // This returns from the click lambda only, which skips showFilePicker.
                            // The Url object itself is discarded, since it serves only as a parse
                            // check.
                            return@click
                        }
                        component.showFilePicker(
                            WebDAVToken(component.domain.value, component.username.value, component.password.value)
                        )
                    } else {
                        toast(Res.string.invalid_url)
                    }
                },
            contentAlignment = Alignment.CenterStart
        ) {
            Text(
                text = stringResource(Res.string.remote_dirs),
                color = MaterialTheme.typography.titleMedium.color,
                fontSize = MaterialTheme.typography.bodyLarge.fontSize
            )
            // The icon's side is derived from the bodyLarge font size through toPx and then toDp.
            // The remove icons below use the same sizing, so add and remove icons match.
            Icon(
                painter = painterResource(Res.drawable.ic_add),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterEnd)
                    .size(toDp(toPx(MaterialTheme.typography.bodyLarge.fontSize))),
                tint = MaterialTheme.typography.titleMedium.color
            )
        }

        Column(
            modifier = Modifier.fillMaxWidth()
                .padding(start = 20.dp, top = 4.dp, end = 20.dp)
        ) {
            // Renders one row per path string. weight(1f) lets a long path take the remaining
            // width, so the remove icon stays at the end of the row.
            remotesDirs.forEach { path ->
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .padding(top = 2.dp, bottom = 2.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = path,
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.typography.titleMedium.color,
                        fontSize = MaterialTheme.typography.bodyLarge.fontSize
                    )
                    Icon(
                        painter = painterResource(Res.drawable.ic_remove),
                        contentDescription = null,
                        modifier = Modifier.size(toDp(toPx(MaterialTheme.typography.bodyLarge.fontSize)))
                            .click { component.removeFile(path) },
                        tint = MaterialTheme.typography.titleMedium.color
                    )
                }
            }
        }

        // Free-text remote path, passed unchanged to connect. No format check happens on this
        // screen.
        val remotePath by component.remotePath.subscribeAsState()
        TextField(
            value = remotePath,
            textStyle = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.fillMaxWidth()
                .padding(start = 20.dp, top = 14.dp, end = 20.dp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
            onValueChange = { component.remotePath.value = it },
            placeholder = {
                Text(text = stringResource(Res.string.remote_path), style = MaterialTheme.typography.bodyLarge)
            },
        )

        val remoteName by component.remoteName.subscribeAsState()
        TextField(
            value = remoteName,
            textStyle = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.fillMaxWidth()
                .padding(start = 20.dp, top = 14.dp, end = 20.dp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
            onValueChange = { component.remoteName.value = it },
            placeholder = {
                Text(text = stringResource(Res.string.remote_name), style = MaterialTheme.typography.bodyLarge)
            },
        )

        val remoteAlias by component.remoteAlias.subscribeAsState()
        // KeyboardType.Number only hints which keyboard to show. The alias remains a String, and
        // no digit check is done before it reaches connect.
        TextField(
            value = remoteAlias,
            textStyle = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.fillMaxWidth()
                .padding(start = 20.dp, top = 14.dp, end = 20.dp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
            onValueChange = { component.remoteAlias.value = it },
            placeholder = {
                Text(text = stringResource(Res.string.remote_alias), style = MaterialTheme.typography.bodyLarge)
            },
        )

        val enabled by component.enabled.subscribeAsState()
        // Arguments are positional (state, modifier, label, change callback), so they depend on
        // SwitchItem's parameter order. The start padding of 16dp differs from the 20dp the text
        // fields use.
        SwitchItem(
            enabled,
            Modifier.fillMaxWidth()
                .padding(start = 16.dp, top = 14.dp, end = 20.dp),
            stringResource(Res.string.enable),
            { component.enabled.value = it }
        )

        // Repeats the address check from the folder row, so both copies must change together for
        // the two entry points to accept the same addresses.
        AppButton(
            login@{
                if (component.domain.value.isNotEmpty()) {
                    try {
                        // Throws when the address is not a valid URL.
                        Url(component.domain.value)
                    } catch (e: Exception) {
                        toast(Res.string.invalid_url)
                        // This exits the labeled button lambda, so connect is not called for an
                        // address Url rejects.
                        return@login
                    }
                    // The arguments are positional and several are Strings, so swapping remotePath
                    // and remoteName would still compile. The order must match connect's
                    // declaration: token, path, name, enabled flag, alias.
                    component.connect(
                        WebDAVToken(component.domain.value, component.username.value, component.password.value),
                        component.remotePath.value,
                        component.remoteName.value,
                        component.enabled.value,
                        component.remoteAlias.value
                    )
                } else {
                    toast(Res.string.invalid_url)
                }
            },
            Modifier.fillMaxWidth()
                .padding(start = 32.dp, end = 32.dp, top = 16.dp)
        ) {
            // Unlike the other visible text, this label is a fixed literal rather than a string
            // resource.
            Text(text = "连接")
        }
    }
}

/**
 * Accepts the same parameters as Material's TextField, but builds on BasicTextField plus
 * TextFieldDefaults.DecorationBox. This lets contentPadding default to 2dp on every side instead
 * of the standard field padding.
 */
@Composable
fun DenseTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = LocalTextStyle.current,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    prefix: @Composable (() -> Unit)? = null,
    suffix: @Composable (() -> Unit)? = null,
    supportingText: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    minLines: Int = 1,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    shape: Shape = TextFieldDefaults.shape,
    colors: TextFieldColors = TextFieldDefaults.colors(),
    contentPadding: PaddingValues = PaddingValues(start = 2.dp, end = 2.dp, top = 2.dp, bottom = 2.dp),
) {
    // Falls back to a theme color when the style has no color of its own.
    val textColor = textStyle.color.takeOrElse {
        // Focus is collected inside the takeOrElse lambda, so this state is composed only when
        // textStyle carries no color of its own.
        val focused by interactionSource.collectIsFocusedAsState()
        // Checks run in order: a disabled field takes labelMedium's color even when isError is
        // true, and an error takes precedence over focus.
        val targetColor = when {
            !enabled -> MaterialTheme.typography.labelMedium.color
            isError -> MaterialTheme.colorScheme.error
            focused -> MaterialTheme.typography.titleMedium.color
            else -> MaterialTheme.typography.titleMedium.color
        }
        // Reads the latest targetColor through rememberUpdatedState, so the returned color follows
        // enabled, error and focus changes on each recomposition.
        rememberUpdatedState(targetColor).value
    }
    // merge keeps every other attribute of textStyle and sets only the color. When textStyle
    // already had a color, textColor equals it, so nothing changes.
    val mergedTextStyle = textStyle.merge(TextStyle(color = textColor))

    CompositionLocalProvider(LocalTextSelectionColors provides LocalTextSelectionColors.current) {
        // Both branches pick the same colorScheme.primary, so the cursor color does not change with
        // isError.
        val cursorColor = if (isError) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.primary
        // The field and its decoration receive the same value, enabled, singleLine,
        // visualTransformation and interactionSource. This keeps label, placeholder and focus
        // styling in step with the editable text.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier,
            enabled = enabled,
            readOnly = readOnly,
            textStyle = mergedTextStyle,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            maxLines = maxLines,
            minLines = minLines,
            visualTransformation = visualTransformation,
            interactionSource = interactionSource,
            cursorBrush = SolidColor(rememberUpdatedState(cursorColor).value),
            decorationBox = { innerTextField ->
                TextFieldDefaults.DecorationBox(
                    value,
                    innerTextField,
                    enabled,
                    singleLine,
                    visualTransformation,
                    interactionSource,
                    isError,
                    label,
                    placeholder,
                    leadingIcon,
                    trailingIcon,
                    prefix,
                    suffix,
                    supportingText,
                    shape,
                    colors,
                    contentPadding
                )
            }
        )
    }
}
