/*
 * Decoded starred2 payload and status string; each is null when its key is absent from the JSON.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
public data class StarListResponse(
  val starred2: Star? = null,
  val status: String? = null,
) {
  public companion object
}
