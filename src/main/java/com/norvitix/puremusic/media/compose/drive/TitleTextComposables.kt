/*
 * Holds one stored lambda that shows the privacy string as a full-width, thin-weight titleMedium
 * Text.
 */
package com.norvitix.puremusic.media.compose.drive

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.privacy
import org.jetbrains.compose.resources.stringResource

/**
 * 不捕获变量的 Text Composable 单例。
 */
object TitleTextComposables {

    /**
     * Filling the parent width makes the text take the whole row, so alignment applies across that
     * width. The explicit FontWeight.Thin overrides the weight that comes from titleMedium.
     */
    val composableLambda: @Composable () -> Unit = {
        val s = stringResource(Res.string.privacy)
        Text(
            text = s,
            modifier = Modifier.fillMaxWidth(),
            fontWeight = FontWeight.Thin,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}
