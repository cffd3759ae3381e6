package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 音乐cache元数据
 * */
@Entity
data class CacheMetadata(
    @PrimaryKey
    val id: Long,
    val title: String,
    val trackNumber: Int,
    val year: Int,
    val duration: Long,
    val dateModified: Long,
    val albumName: String,
    val composer: String,
    val dateAdded: Long,
    val discNumber: Int,
    val artist: String,
    val albumArtist: String,
    val sourceId: Long,
    val genre: String
)
