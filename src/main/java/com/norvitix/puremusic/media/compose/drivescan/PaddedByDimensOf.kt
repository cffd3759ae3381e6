package com.norvitix.puremusic.media.compose.drivescan

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** [modifier] padded by the theme's safe insets (see ThemeDimens' Modifier.paddedByDimens). */
@Composable
fun paddedByDimens(modifier: Modifier): Modifier = modifier.paddedByDimens()
