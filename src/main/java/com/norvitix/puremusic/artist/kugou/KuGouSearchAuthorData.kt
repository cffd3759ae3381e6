/*
 * Wraps a list of author search results; a missing lists key decodes as null.
 */
package com.norvitix.puremusic.artist.kugou

import kotlinx.serialization.Serializable

@Serializable
class KuGouSearchAuthorData(
    val lists: List<KuGouSearchAuthor>? = null
)
