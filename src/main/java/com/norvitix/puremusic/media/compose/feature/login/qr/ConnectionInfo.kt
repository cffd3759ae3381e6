/*
 * Serializable pair of an address string and port number for the connection details.
 */
package com.norvitix.puremusic.media.compose.feature.login.qr

import kotlinx.serialization.Serializable

@Serializable
data class ConnectionInfo(
    val ip: String,
    val port: Int
)
