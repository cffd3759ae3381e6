package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * The property name must match the JSON key exactly; decoding fails when it is absent.
 */
@Serializable
data class PartInfoList(
    val upload_url: String,
)
