package com.norvitix.puremusic.media.compose.feature.vip.login

import androidx.compose.a.d.aS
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
 * Holds the composable label and button content slots for the login forms, kept as reusable
 * lambdas rather than rebuilt inline.
 */
internal object LoginComposables {
    /**
     * Empty slots render nothing in the receiver scope.
     */
    var lambda1: @Composable aS.() -> Unit = {
    }

    /**
     * Field labels use the typography style from j(); the email, password and verification code
     * labels repeat in several groups, one set per form.
     */
    var lambda2: @Composable () -> Unit = {
        Text(
            text = stringResource(StringRes.email),
            style = MaterialTheme.typography.j()
        )
    }

    var lambda3: @Composable () -> Unit = {
        Text(
            text = stringResource(StringRes.password),
            style = MaterialTheme.typography.j()
        )
    }

    /**
     * Button text in Color.d() on the OK action.
     */
    var lambda4: @Composable aS.() -> Unit = {
        Text(
            text = stringResource(StringRes.ok),
            color = Color.d()
        )
    }

    var lambda5: @Composable aS.() -> Unit = {
    }

    var lambda6: @Composable () -> Unit = {
        Text(
            text = stringResource(StringRes.email),
            style = MaterialTheme.typography.j()
        )
    }

    var lambda7: @Composable () -> Unit = {
        Text(
            text = stringResource(StringRes.password),
            style = MaterialTheme.typography.j()
        )
    }

    var lambda8: @Composable () -> Unit = {
        Text(
            text = stringResource(StringRes.verifyCode),
            style = MaterialTheme.typography.j()
        )
    }

    /**
     * The get-code button text also takes its font size from typography o().i(), unlike the OK
     * text.
     */
    var lambda9: @Composable aS.() -> Unit = {
        Text(
            text = stringResource(StringRes.getVerifyCode),
            color = Color.d(),
            fontSize = MaterialTheme.typography.o().i()
        )
    }

    var lambda10: @Composable aS.() -> Unit = {
        Text(
            text = stringResource(StringRes.ok),
            color = Color.d()
        )
    }
    var lambda11: @Composable aS.() -> Unit = {
    }

    var lambda12: @Composable aS.() -> Unit = {
    }

    /**
     * The third group repeats the email, password, code and button slots with the same strings and
     * styles.
     */
    var lambda13: @Composable () -> Unit = {
        Text(
            text = stringResource(StringRes.email),
            style = MaterialTheme.typography.j()
        )
    }

    var lambda14: @Composable () -> Unit = {
        Text(
            text = stringResource(StringRes.password),
            style = MaterialTheme.typography.j()
        )
    }

    var lambda15: @Composable () -> Unit = {
        Text(
            text = stringResource(StringRes.verifyCode),
            style = MaterialTheme.typography.j()
        )
    }

    var lambda16: @Composable aS.() -> Unit = {
        Text(
            text = stringResource(StringRes.getVerifyCode),
            color = Color.d(),
            fontSize = MaterialTheme.typography.o().i()
        )
    }
    var lambda17: @Composable aS.() -> Unit = {
        Text(
            text = stringResource(StringRes.ok),
            color = Color.d()
        )
    }
}
