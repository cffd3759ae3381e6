/*
 * Serializable create payload in which fileID defaults to null when absent, while the other three
 * fields are required.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class X123CreateResponseData(
    val preuploadID: String,
    val servers: List<String>,
    val reuse: Boolean,
    val fileID: Long? = null,
) {
}
