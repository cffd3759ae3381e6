/*
 * Holds one entry from a Dropbox listing response, with each property mapped by
 * kotlinx.serialization from the JSON key in its SerialName, such as ".tag".
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * If client_modified or server_modified is missing, the value is null, and a missing size becomes
 * 0; id, name, tag and path_display have no defaults, so decoding fails without them.
 */
@Serializable
data class DropboxDriveItem (

    @SerialName("id")
    val id: String,

    @SerialName("client_modified")
    val clientModified: String? = null,

    @SerialName("server_modified")
    val serverModified: String? = null,

    @SerialName("size")
    val size: Long = 0,

    @SerialName("name")
    val name: String,

    @SerialName(".tag")
    val tag: String,

    @SerialName("path_display")
    val pathDisplay: String
)
