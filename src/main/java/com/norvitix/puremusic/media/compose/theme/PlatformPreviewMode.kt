package com.norvitix.puremusic.media.compose.theme

import androidx.compose.runtime.Composable
import com.norvitix.puremusic.media.util.PlatformUtils

/**
 * PlatformUtils' one member that reads the theme's size configuration; it lives beside the theme
 * so that PlatformUtils itself does not depend on the Compose theme.
 */

/**
 * 返回当前尺寸配置中的 isMainTabLeft 值
 */
@Composable
fun PlatformUtils.isMainTabLeft(): Boolean {
    // This reads the current size configuration, so it only works inside composition.
    return LocalAppSizes.current.isMainTabLeft
}
