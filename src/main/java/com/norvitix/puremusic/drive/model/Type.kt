/*
 * Serializable type entry with key, type, title and active flag, all four required when decoding.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class Type(
    val key: String,
    val type: String,
    val title: String,
    val active: Boolean
) {

    companion object
}
