/*
 * Serializable directory record whose title, key and type may each be missing and then decode as
 * null.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class Directory(val title: String? = null, val key: String? = null, val type: String? = null) {

    companion object
}
