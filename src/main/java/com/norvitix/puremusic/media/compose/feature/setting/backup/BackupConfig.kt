/*
 * Serializable holder for a backup's type code, path and folder id.
 */
package com.norvitix.puremusic.media.compose.feature.setting.backup

import kotlinx.serialization.Serializable

@Serializable
class BackupConfig(
    val type: Int,
    val path:String,
    val folderId: Long
)
