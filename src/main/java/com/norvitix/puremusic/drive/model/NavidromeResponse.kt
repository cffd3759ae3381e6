/*
 * Models a Navidrome response body that carries only an optional error string.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * The null default lets bodies without an error key still deserialize.
 */
@Serializable
data class NavidromeResponse(
    val error: String? = null
)
