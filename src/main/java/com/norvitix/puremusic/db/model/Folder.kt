package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * A music source the user added (local folder, WebDAV, cloud drive, media server), stored in the
 * global database. tokenJson holds the login data, extJson the source's extra settings.
 */
@Serializable
@Entity(tableName = "Folder")
data class Folder(
    @PrimaryKey
    val id: Long,
    val type: Int,
    val createTime: Long,
    val title: String,
    val desc: String,
    val noteName: String,
    val tokenJson: String,
    val extJson: String,
    val isOnline: Boolean,
    val isHide: Boolean,
    val tokenInvalid: Boolean
)
