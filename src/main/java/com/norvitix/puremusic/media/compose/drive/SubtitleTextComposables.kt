/*
 * Holds two lambdas with no receiver, each of which shows one localized string as a bodyLarge
 * Text. Both are vals on a singleton object, so every read returns the same instance.
 */
package com.norvitix.puremusic.media.compose.drive

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.password
import com.norvitix.puremusic.resources.strings.title
import org.jetbrains.compose.resources.stringResource

/**
 * 不捕获变量的 Text Composable 单例。
 */
object SubtitleTextComposables {

    /**
     * Looks up the title string from resources at composition time and shows it with no modifier.
     */
    val firstLambda: @Composable () -> Unit = {
        val s = stringResource(Res.string.title)
        Text(
            text = s,
            style = MaterialTheme.typography.bodyLarge,
        )
    }

    /**
     * Shows the password resource string itself as a label, with no input field or masking.
     */
    val secondLambda: @Composable () -> Unit = {
        val s = stringResource(Res.string.password)
        Text(
            text = s,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}
