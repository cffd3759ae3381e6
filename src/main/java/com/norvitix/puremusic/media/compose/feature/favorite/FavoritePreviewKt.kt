/*
 * Declares an empty composable preview that draws nothing.
 */
package com.norvitix.puremusic.media.compose.feature.favorite

import androidx.compose.runtime.Composable

@Composable
fun FavoritePreview() {
}
