package com.norvitix.puremusic.media.compose.feature.common

import androidx.compose.ui.unit.dp

/** Width of one cell of the folder/album grids; the column count is the width divided by it. */
val GridItemWidth = 200.dp
