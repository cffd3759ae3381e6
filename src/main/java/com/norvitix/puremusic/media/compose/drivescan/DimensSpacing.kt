/*
 * Maps three spacing names onto Dimens' existing sizes, so each spacing follows that size.
 */
package com.norvitix.puremusic.media.compose.drivescan

import androidx.compose.ui.unit.Dp

/** The spacing steps callers name on [Dimens] (badge insets, gaps between links). */
val Dimens.tinySpacing: Dp get() = size2
val Dimens.smallSpacing: Dp get() = size6
val Dimens.mediumSpacing: Dp get() = size8
