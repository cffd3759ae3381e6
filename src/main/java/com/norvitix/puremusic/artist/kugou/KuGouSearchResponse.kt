/*
 * A kotlinx-serializable search response whose fields all default to null, so missing keys still
 * decode.
 */
package com.norvitix.puremusic.artist.kugou

import kotlinx.serialization.Serializable

@Serializable
data class KuGouSearchResponse(
    val status: Int? = null,
    val error: String? = null,
    val errcode: Int? = null,
    val data: KuGouSearchAuthorData? = null
) {
    companion object
}
