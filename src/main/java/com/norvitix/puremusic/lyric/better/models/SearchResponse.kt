/*
 * Serializable search response that holds its results as a list of Track items.
 */
package com.norvitix.puremusic.lyric.better.models

import kotlinx.serialization.Serializable

@Serializable
data class SearchResponse(val results: List<Track>)
