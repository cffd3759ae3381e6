/*
 * Serializable part record: id and file are required, missing duration and size become zero, and
 * key and container become null.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class Part(
    val id: Int,
    val key: String? = null,
    val duration: Int = 0,
    val file: String,
    val size: Int = 0,
    val container: String? = null,
)
