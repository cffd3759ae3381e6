/*
 * Decodes a nullable AlistFile list and a total count; absent fields become null and 0.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
class AlistData(
    val content: List<AlistFile>? = null,
    val total: Int = 0
)
