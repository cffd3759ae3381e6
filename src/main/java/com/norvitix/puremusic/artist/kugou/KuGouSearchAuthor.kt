/*
 * Holds one KuGou author search result decoded from capitalized JSON keys; absent keys become
 * null, and only the avatar is readable outside.
 */
package com.norvitix.puremusic.artist.kugou

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class KuGouSearchAuthor(
    @SerialName("AuthorName")
    private val authorName: String? = null,
    @SerialName("AuthorId")
    private val authorId: String? = null,
    @SerialName("Avatar")
    val avatar: String? = null,
)
