package com.norvitix.puremusic.media.compose.ui

import androidx.compose.foundation.shape.CornerBasedShape

/** The app draws plain rounded corners: the shape is used as given. */
fun applyCornerStyle(shape: CornerBasedShape): CornerBasedShape = shape
