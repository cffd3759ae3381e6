/*
 * Serializable metadata record: decoding requires title and type, while the four other fields may
 * be absent and default to null.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class AMetadata(
  val title: String,
  val type: String,
  val key: String? = null,
  val guid: String? = null,
  val thumb: String? = null,
  val summary: String? = null
)
