/*
 * Serializable folder model where childCount has no default, so decoding fails if it is missing.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class OneDriveFolder(
    val childCount: Int // 文件夹里面包含多少个子项目
) {
    companion object
}
