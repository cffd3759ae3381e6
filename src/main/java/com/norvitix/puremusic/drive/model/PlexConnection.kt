/*
 * Serializable value holding one connection's protocol, address, port and full URI, encoded with
 * kotlinx.serialization.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class PlexConnection(val protocol: String, val address: String, val port: Int, val uri: String)
