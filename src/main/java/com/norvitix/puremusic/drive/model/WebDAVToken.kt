/*
 * Serializable url, username and pwd; keys match the property names.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class WebDAVToken(
    val url: String,
    val username: String,
    val pwd: String
)
