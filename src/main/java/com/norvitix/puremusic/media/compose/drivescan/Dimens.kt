/*
 * Fixed dp sizes shared across screens, plus paddings for settings rows.
 */
package com.norvitix.puremusic.media.compose.drivescan

import androidx.compose.ui.unit.dp

/**
 * Shared dimension constants
 */
object Dimens {
    val size2 = (2.0).dp
    val size4 = (4.0).dp
    val size6 = (6.0).dp
    val size8 = (8.0).dp
    val size12 = (12.0).dp
    val size14 = (14.0).dp
    val size16 = (16.0).dp
    val size18 = (18.0).dp
    val size20 = (20.0).dp
    /**
     * In these names an underscore stands for the decimal point: size0_6 is 0.6 dp and size8_5 is
     * 8.5 dp.
     */
    val size0_6 = (0.6).dp
    val size10 = (10.0).dp
    val size15 = (15.0).dp
    val size0 = (0.0).dp
    val size7 = (7.0).dp
    val size8_5 = (8.5).dp
    val size2_3 = (2.3).dp
    val size5 = (5.0).dp
    val size1 = (1.0).dp

    // The settings rows' paddings (feature/setting).
    val horizontalPadding = 18.dp
    /**
     * Three paddings here all equal 18.dp but are separate values, so changing one leaves the
     * others as they are.
     */
    val itemHorizontalPadding = 18.dp
    val itemVerticalPadding = 12.dp
    val largePadding = 18.dp
    val smallPadding = 8.dp
}
