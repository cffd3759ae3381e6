/*
 * Declares a composable screen for a FileSelectionModel whose body draws nothing.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

import androidx.compose.runtime.Composable

@Composable
fun FilePickerScreen(model: FileSelectionModel) {

}
