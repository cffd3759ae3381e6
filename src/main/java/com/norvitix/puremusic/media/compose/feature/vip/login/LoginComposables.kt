/*
 * Holds composable content slots for the login forms: text labels for the email, password and
 * verification code fields, texts for the OK and get-code buttons, and several empty slots. Each
 * slot is a mutable var, so a caller can swap its content before composing it. Labels read string
 * resources during composition, so their text follows the current resources. Slots typed with the
 * RowScope receiver match the content shape that Material3 Button takes.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import androidx.compose.foundation.layout.RowScope as aS
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.norvitix.puremusic.resources.strings.Res.StringRes
import com.norvitix.puremusic.resources.strings.email
import com.norvitix.puremusic.resources.strings.getVerifyCode
import com.norvitix.puremusic.resources.strings.ok
import com.norvitix.puremusic.resources.strings.password
import com.norvitix.puremusic.resources.strings.verify_code as verifyCode
import org.jetbrains.compose.resources.stringResource

/**
 * A singleton, so each slot holds one shared lambda for the whole process; reassigning one changes
 * it for every caller.
 */
internal object LoginComposables {
    /**
     * Empty RowScope slot that emits nothing when invoked.
     */
    var lambda1: @Composable aS.() -> Unit = {
    }

    /**
     * Field labels use the typography style bodyLarge; the email, password and verification code
     * labels repeat in several groups, one set per form.
     */
    var lambda2: @Composable () -> Unit = {
        Text(
            text = stringResource(StringRes.email),
            style = MaterialTheme.typography.bodyLarge
        )
    }

    /**
     * Password label for the first group, styled the same as the email label above it.
     */
    var lambda3: @Composable () -> Unit = {
        Text(
            text = stringResource(StringRes.password),
            style = MaterialTheme.typography.bodyLarge
        )
    }

    /**
     * Button text in Color.White on the OK action.
     */
    var lambda4: @Composable aS.() -> Unit = {
        Text(
            text = stringResource(StringRes.ok),
            color = Color.White
        )
    }

    /**
     * Empty slot, with the same effect as lambda1.
     */
    var lambda5: @Composable aS.() -> Unit = {
    }

    /**
     * Second group starts here: email, password and verification code labels, then the get-code
     * and OK texts.
     */
    var lambda6: @Composable () -> Unit = {
        Text(
            text = stringResource(StringRes.email),
            style = MaterialTheme.typography.bodyLarge
        )
    }

    var lambda7: @Composable () -> Unit = {
        Text(
            text = stringResource(StringRes.password),
            style = MaterialTheme.typography.bodyLarge
        )
    }

    /**
     * Verification code label, present only in the second and third groups.
     */
    var lambda8: @Composable () -> Unit = {
        Text(
            text = stringResource(StringRes.verifyCode),
            style = MaterialTheme.typography.bodyLarge
        )
    }

    /**
     * The get-code button text also takes its font size from labelSmall, unlike the OK
     * text.
     */
    var lambda9: @Composable aS.() -> Unit = {
        Text(
            text = stringResource(StringRes.getVerifyCode),
            color = Color.White,
            fontSize = MaterialTheme.typography.labelSmall.fontSize
        )
    }

    /**
     * OK text for the second group, identical to lambda4.
     */
    var lambda10: @Composable aS.() -> Unit = {
        Text(
            text = stringResource(StringRes.ok),
            color = Color.White
        )
    }
    /**
     * Empty RowScope slot; renders nothing.
     */
    var lambda11: @Composable aS.() -> Unit = {
    }

    /**
     * Empty RowScope slot; renders nothing.
     */
    var lambda12: @Composable aS.() -> Unit = {
    }

    /**
     * Third group repeats the second group's five slots one for one.
     */
    var lambda13: @Composable () -> Unit = {
        Text(
            text = stringResource(StringRes.email),
            style = MaterialTheme.typography.bodyLarge
        )
    }

    var lambda14: @Composable () -> Unit = {
        Text(
            text = stringResource(StringRes.password),
            style = MaterialTheme.typography.bodyLarge
        )
    }

    var lambda15: @Composable () -> Unit = {
        Text(
            text = stringResource(StringRes.verifyCode),
            style = MaterialTheme.typography.bodyLarge
        )
    }

    /**
     * Same text, color and size as lambda9.
     */
    var lambda16: @Composable aS.() -> Unit = {
        Text(
            text = stringResource(StringRes.getVerifyCode),
            color = Color.White,
            fontSize = MaterialTheme.typography.labelSmall.fontSize
        )
    }
    /**
     * Same as lambda4 and lambda10.
     */
    var lambda17: @Composable aS.() -> Unit = {
        Text(
            text = stringResource(StringRes.ok),
            color = Color.White
        )
    }
}
