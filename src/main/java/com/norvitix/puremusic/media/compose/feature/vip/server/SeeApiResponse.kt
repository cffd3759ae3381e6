/*
 * Generic serializable response envelope. When missing from input, code defaults to 0, and
 * errorMsg and data default to null.
 */
package com.norvitix.puremusic.media.compose.feature.vip.server

import kotlinx.serialization.Serializable

@Serializable
class SeeApiResponse<T> (
    val code: Int = 0,
    val errorMsg: String? = null,
    val data: T? = null
)
