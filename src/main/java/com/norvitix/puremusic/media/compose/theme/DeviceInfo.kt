/*
 * Immutable, value-compared snapshot of tab side, orientation and four integer safe-area insets,
 * marked @Stable for Compose.
 */
package com.norvitix.puremusic.media.compose.theme

import androidx.compose.runtime.Stable

@Stable
data class DeviceInfo(
    val isMainTabLeft: Boolean, //主tab 是否从左侧切换
    val isHorizontal: Boolean,  //是否是横屏
    val safeTop: Int,
    val safeBottom: Int,
    val safeLeft: Int,
    val safeRight: Int
)
