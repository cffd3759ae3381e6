package com.norvitix.puremusic.media.compose.drive

import androidx.compose.a.d.aS
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.StringResources
import com.norvitix.puremusic.resources.strings.StringResources3
import com.norvitix.puremusic.resources.strings.StringResources5
import org.jetbrains.compose.resources.stringResource

/**
 * 每个变体都是无捕获变量的 Text Composable。
 */
object ButtonTextComposables {

    /**
     * The three plain variants differ only in string key; they share the same typography style so
     * they render alike.
     */
    val firstLambda: @Composable () -> Unit = {
        val s = stringResource(StringResources5.selectAllFolder(Res.StringRes))
        Text(
            text = s,
            style = MaterialTheme.typography.j(),
        )
    }

    val secondLambda: @Composable () -> Unit = {
        val s = stringResource(StringResources5.settingPlayBottonStyleNoBg(Res.StringRes))
        Text(
            text = s,
            style = MaterialTheme.typography.j(),
        )
    }

    val thirdLambda: @Composable () -> Unit = {
        val s = stringResource(StringResources.albumNameFormatRule(Res.StringRes))
        Text(
            text = s,
            style = MaterialTheme.typography.j(),
        )
    }

    /**
     * The receiver type means this can only be invoked inside an aS scope, unlike the
     * receiver-less variants above.
     */
    val scopedLambda: @Composable aS.() -> Unit = {
        val s = stringResource(StringResources3.scanFolderDepth(Res.StringRes))
        Text(
            text = s,
            color = Color.d(),
        )
    }
}
