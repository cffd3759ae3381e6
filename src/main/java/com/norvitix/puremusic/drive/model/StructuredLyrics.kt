/*
 * Serializable lyrics with an optional language and an optional list of LyricLine entries.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class StructuredLyrics(
  val lang: String? = null,
  @SerialName("line")
  val lines: List<LyricLine>? = null,
) {
  public companion object
}
