/*
 * Provides two centered Column layouts for non-content states: ErrorContent shows a throwable's
 * message above a Retry button, and EmptyIcon shows a small progress spinner; both apply the
 * caller's modifier to the outer Column.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
fun ErrorContent(
    e: Throwable,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier
) {
    // A throwable with a null message still gets a visible title.
    var title = e.message ?: "Unknown error"
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Long messages stop at two lines and end in an ellipsis.
        Text(
            text = title,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )

        Spacer(
            modifier = Modifier.height(8.dp)
        )

        // No state is kept here; every tap calls onRetry and the caller decides what retrying
        // does.
        Button(
            onClick = onRetry
        ) {
            Text(text = "Retry")
        }
    }
}

// Centered loading indicator
@Composable
fun EmptyIcon(
    modifier: Modifier =
        Modifier
) {
    // The 12 dp vertical padding comes after the caller's modifier, so it sits inside any size or
    // padding set there.
    Column(
        modifier =
            modifier
                .padding(top = 12.dp, bottom = 12.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    )
    {
        // No progress value is given, so the spinner is indeterminate at a fixed 24 by 24 dp.
        CircularProgressIndicator(
            modifier =
                Modifier
                    .width(24.dp)
                    .height(24.dp)
        )
    }

}
