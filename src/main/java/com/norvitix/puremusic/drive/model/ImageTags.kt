/*
 * Serializable holder for one optional image tag, read from the "Primary" key, with value-based
 * equality and hashing.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ImageTags(
    @SerialName("Primary") val primary: String? = null,
) {
    override fun toString(): String {
        return "ImageTags(Primary=$primary)"
    }

    override fun hashCode(): Int {
        // A null tag hashes to 0, which stays consistent with equals treating two null tags as
        // equal.
        return primary?.hashCode() ?: 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageTags) return false

        if (primary != other.primary) return false

        return true
    }
}
