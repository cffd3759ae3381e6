/*
 * Caches one download url per file id, with its expiration, size and source id.
 */
package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class DriveFileDownUrlInfo(
    @PrimaryKey
    val fileId: String,
    val sourceId: Long,
    val url: String,
    val expiration: Long,
    val size: Long
)
