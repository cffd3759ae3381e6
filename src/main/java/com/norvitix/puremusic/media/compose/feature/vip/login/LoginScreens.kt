/*
 * Draws the four account pages from shared pieces. LoginField binds a text field both ways to a
 * component's MutableValue. LoginPage puts a scrolling column under a title bar whose back action
 * calls navigateTo. ActionRow is a full-width button. Each screen overload only connects its
 * component's values and calls to these pieces, so the work behind the buttons stays in the
 * components.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootListener
import com.norvitix.puremusic.media.compose.widget.TitleBar
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.account_bind
import com.norvitix.puremusic.resources.strings.deleteAccount
import com.norvitix.puremusic.resources.strings.deleteAccountConfirm
import com.norvitix.puremusic.resources.strings.login
import com.norvitix.puremusic.resources.strings.logout
import com.norvitix.puremusic.resources.strings.logout_confirm
import com.norvitix.puremusic.resources.strings.registerAccount
import com.norvitix.puremusic.resources.strings.resetPassword
import com.norvitix.puremusic.media.resources.resolveString
import org.jetbrains.compose.resources.stringResource

/*
 * The account pages of the VIP screen, one per component the root creates for them: sign in
 * (AccountSync), register (LoginController), reset the password (LoginHost) and the signed-in
 * account with its binding (VipBindViewModel). The labels and button texts are LoginComposables'
 * slots, one group per form.
 */

@Composable
private fun LoginField(
    value: MutableValue<String>,
    label: @Composable () -> Unit,
    hidden: Boolean = false,
) {
    // Subscribing makes the field recompose on every change of value, and typing writes straight
    // back into it.
    val text by value.subscribeAsState()
    // hidden turns on password masking for display only; the text stored in value stays as typed.
    TextField(
        value = text,
        onValueChange = { value.value = it },
        label = label,
        singleLine = true,
        visualTransformation = if (hidden) PasswordVisualTransformation() else VisualTransformation.None,
        modifier = Modifier.fillMaxWidth().padding(start = 14.dp, top = 14.dp, end = 14.dp)
    )
}

@Composable
private fun LoginPage(title: String, root: RootComponent, content: @Composable () -> Unit) {
    // The whole page scrolls, so a long form stays reachable on a short screen.
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        // Back calls the root's navigateTo, the same call the account page uses to leave after
        // signing out.
        TitleBar(title, { root.navigateTo() })
        content()
    }
}

@Composable
private fun ActionRow(onClick: () -> Unit, enabled: Boolean = true, text: @Composable RowScope.() -> Unit) {
    // text becomes the Button's RowScope content, so callers supply the label as a composable.
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.fillMaxWidth().padding(start = 14.dp, top = 18.dp, end = 14.dp),
        content = text
    )
}

/** Sign in with the e-mail and password; links to registering and to resetting the password. */
@Composable
fun LoginScreens(component: AccountSync) {
    LoginPage(stringResource(Res.string.login), component.rootComponent) {
        LoginField(component.account, LoginComposables.lambda2)
        LoginField(component.password, LoginComposables.lambda3, hidden = true)
        // The main button calls register(). Its enabled flag is canLogin() as it evaluates when
        // the page composes.
        ActionRow({ component.register() }, component.canLogin(), LoginComposables.lambda4)
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 14.dp, top = 8.dp, end = 14.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The cast throws ClassCastException unless the root is a DefaultRootComponent, which
            // provides the two open calls these links use.
            val root = component.rootComponent as DefaultRootComponent
            TextButton(onClick = { root.openVipRegister() }) { Text(stringResource(Res.string.registerAccount)) }
            TextButton(onClick = { root.openVipResetPassword() }) { Text(stringResource(Res.string.resetPassword)) }
        }
    }
}

/** Register: e-mail, password and the code the server mails (type 1). */
@Composable
fun LoginScreens(component: LoginController) {
    // The send-code button uses component.loading as its enabled flag.
    val sendEnabled by component.loading.subscribeAsState()
    LoginPage(stringResource(Res.string.registerAccount), component.root) {
        LoginField(component.account, LoginComposables.lambda6)
        LoginField(component.password, LoginComposables.lambda7, hidden = true)
        LoginField(component.verifyCode, LoginComposables.lambda8)
        // The code is sent to the account text as it stands when the button is tapped.
        ActionRow({ component.sendVerifyCode(component.account.value) }, sendEnabled, LoginComposables.lambda9)
        // The submit button is given no enabled flag, so it can always be tapped.
        ActionRow({ component.register() }, text = LoginComposables.lambda10)
    }
}

/** Reset the password: e-mail, new password and the code the server mails (type 2). */
@Composable
fun LoginScreens(component: LoginHost) {
    // On this page the send-code button uses sendEnabled as its enabled flag.
    val sendEnabled by component.sendEnabled.subscribeAsState()
    LoginPage(stringResource(Res.string.resetPassword), component.root) {
        LoginField(component.phone, LoginComposables.lambda13)
        LoginField(component.password, LoginComposables.lambda14, hidden = true)
        LoginField(component.verifyCode, LoginComposables.lambda15)
        // The code goes to the phone value as typed when the button is tapped.
        ActionRow({ component.sendVerifyCode(component.phone.value) }, sendEnabled, LoginComposables.lambda16)
        ActionRow({ component.register() }, text = LoginComposables.lambda17)
    }
}

/** The signed-in account: its binding to the activation, signing out, deleting the account. */
@Composable
fun LoginScreens(component: VipBindViewModel) {
    // The token and the binding info are both observed, so the account id and the binding texts
    // refresh when the component changes them.
    val token by component.token.subscribeAsState()
    val bindInfo by component.bindInfo.subscribeAsState()
    LoginPage(stringResource(Res.string.account_bind), component.root) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(start = 14.dp, top = 14.dp, end = 14.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(token.accountId, style = MaterialTheme.typography.titleMedium)
            Text(bindInfo.title, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(top = 8.dp))
            // The second text line appears only when bindInfo.text is not empty.
            if (bindInfo.text.isNotEmpty()) {
                Text(bindInfo.text, style = MaterialTheme.typography.bodyMedium)
            }
        }
        // The alert's Ok button takes the sixth argument (texts, then the cancel text's listener, then Ok's).
        ActionRow({
            // Only the message and the Ok listener are passed; the other texts and the cancel
            // listener are null.
            component.root.openSheetDialog(null, resolveString(Res.string.logout_confirm), null, null, null, RootListener {
                component.root.dismissDialog(it)
                // The token is cleared after the dialog is dismissed and before the page is left.
                AccountStore.clearToken()
                component.root.navigateTo()
            })
        }) { Text(stringResource(Res.string.logout), color = Color.White) }
        ActionRow({
            component.root.openSheetDialog(null, resolveString(Res.string.deleteAccountConfirm), null, null, null, RootListener {
                component.root.dismissDialog(it)
                // deleteAccount runs after the dialog closes; unlike signing out, this handler
                // does not navigate away.
                component.deleteAccount()
            })
        }) { Text(stringResource(Res.string.deleteAccount), color = Color.White) }
    }
}
