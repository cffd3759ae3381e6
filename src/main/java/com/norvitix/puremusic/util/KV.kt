/*
 * Serializable key/value pair stored under the short names "k" and "v" and compared by value: two
 * instances are equal only when they share a class and have equal keys and equal values.
 */
package com.norvitix.puremusic.util

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class KV(
    @SerialName("k")
    private val key: String,
    @SerialName("v")
    private val value: String
) {
    override fun toString(): String {
        return "KV(k=$key, v=$value)"
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        // Key "a" (hash 97) and value "b" (hash 98) give 31*97+98 = 3105.
        result = 31 * result + value.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as KV

        if (key != other.key) return false
        if (value != other.value) return false

        return true
    }


}
