package com.norvitix.puremusic.util

import kotlinx.serialization.Serializable

/**
 * An available app update as the update dialog shows it: [notes] (the version line, also the key
 * under which an ignored update is remembered), the dialog [content] and the [changelog].
 */
@Serializable
data class UpdateInfo(
    val notes: String = "",
    val content: String? = null,
    val changelog: String? = null,
)
