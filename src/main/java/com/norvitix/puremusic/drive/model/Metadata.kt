/*
 * Serializable metadata for one item: keys linking it to parent and grandparent entries, titles,
 * summary, integer fields and an optional Media list.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * Fields without defaults must appear in decoded input or decoding throws; absent Int fields
 * become 0.
 */
@Serializable
data class Metadata(

   val ratingKey: String? = null,

   val key: String,

   val parentRatingKey: String? = null,

   val grandparentRatingKey: String,

   val guid: String? = null,

   val type: String,

   val title: String,

   val grandparentKey: String? = null,

   val grandparentGuid: String? = null,

   val parentKey: String,

   val grandparentTitle: String? = null,

   val parentTitle: String? = null,

   val summary: String,

   val index: Int = 0,

   val parentIndex: Int = 0,

   val duration: Int = 0,

   val addedAt: Int = 0,

   val Media: List<Media>? = null,

   val parentGuid: String? = null,
) {
   /**
    * Empty companion, a receiver for Metadata.Companion extensions.
    */
   companion object
}
