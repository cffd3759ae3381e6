/*
 * Holds four optional cookie values, each null unless given.
 */
package com.norvitix.puremusic.artist.kugou

data class KuGouCookie(
    val dfid: String? = null,
    val mid: String? = null,
    val token: String? = null,
    val userId: Long? = null,
)
