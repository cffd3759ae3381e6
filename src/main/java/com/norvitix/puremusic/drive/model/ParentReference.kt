/*
 * Serializable record where driveId is required, while path, id and name default to null when
 * absent.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class ParentReference(
    val driveId: String,
    val path: String? = null,
    val id: String? = null,
    val name: String? = null
)
