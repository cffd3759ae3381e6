/*
 * Builds a form with two text inputs and a button; both inputs live only in local remembered state
 * and reach the presenter solely when the button calls connect with their current values. The
 * title bar shows the localized add string and its back action asks the presenter's root component
 * to navigate. The outer column fills the screen while the inner one takes the theme's padding.
 */
package com.norvitix.puremusic.media.compose.feature.login.qr

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.add
import com.norvitix.puremusic.media.compose.drivescan.ThemeDimens
import com.norvitix.puremusic.media.compose.widget.AppButton as ActionButton
import com.norvitix.puremusic.media.compose.widget.TitleBar
import org.jetbrains.compose.resources.stringResource

@Composable
fun QrLoginContent(
    presenter: LoginPresenter
) {
    Column(
        Modifier
            .fillMaxSize(),
    ) {
        Column(
            ThemeDimens.paddedByDimens(Modifier),
        ) {
            TitleBar(
                title = stringResource(Res.string.add),
                onBack = { presenter.rootComponent.navigateTo() },
            )
            // remember keeps the typed text across recompositions of this composable, but it is
            // not saved state, so it starts over whenever this content leaves composition and
            // returns.
            var text by remember {
                mutableStateOf("")
            }
            // An ASCII keyboard is requested; the Done key has an empty handler, so it neither
            // moves focus nor submits, leaving the button as the only way to connect.
            TextField(
                value = text,
                onValueChange = {
                    text = it
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 16.dp, end = 20.dp),
                textStyle = MaterialTheme.typography.bodyLarge,
                placeholder = {
                    Text("")
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Ascii,
                    imeAction = ImeAction.Done,
                ),
                keyboardActions = KeyboardActions(
                    onDone = {},
                ),
            )

            var password by remember {
                mutableStateOf("")
            }
            // Requests a numeric keyboard for the second value, but the keyboard type is only a
            // hint and onValueChange accepts any text, so pasted or hardware-typed characters
            // other than digits are kept.
            TextField(
                value = password,
                onValueChange = {
                    password = it
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 16.dp, end = 20.dp),
                textStyle = MaterialTheme.typography.bodyLarge,
                placeholder = {
                    Text("")
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done,
                ),
                keyboardActions = KeyboardActions(
                    onDone = {},
                ),
            )


            // connect receives both values exactly as typed; nothing here trims or validates them,
            // so empty input is passed on too.
            ActionButton(
                onClick = {
                    presenter.connect(text, password)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 32.dp, top = 24.dp, end = 32.dp),
            ) {
                Text("")
            }
        }
    }
}
