/*
 * Holds a decoded token reply; property names serve directly as the JSON keys.
 */
package com.norvitix.puremusic.artist.spotify

import kotlinx.serialization.Serializable

@Serializable
data class SoptifyTokenData(
    var access_token: String?,
    var token_type: String?,
    var expires_in: Long?)
