/*
 * Serializable response with a required code, an optional message and optional download details.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class X123FileDownInfoResponse(
    val message: String? = null,
    val code: Int,
    val data: Data? = null
) {

    /**
     * Missing fields decode to defaults: a null download link and size 0.
     */
    @Serializable
    data class Data(
        val downloadUrl: String? = null,
        val size: Long = 0
    )
}
