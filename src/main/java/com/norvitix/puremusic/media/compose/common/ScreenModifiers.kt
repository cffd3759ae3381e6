package com.norvitix.puremusic.media.compose.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Pads the top by the status bar, so a screen starts below it. */
@Composable
fun Modifier.screenInsetsPadding(): Modifier = padding(top = statusBarHeight())

/** A full-size page on the theme's background colour. */
@Composable
fun Modifier.pageBackground(): Modifier =
    fillMaxSize().background(MaterialTheme.colorScheme.background)
