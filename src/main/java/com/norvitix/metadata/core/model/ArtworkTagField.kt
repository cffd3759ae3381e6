/*
 * Holds embedded cover image bytes with their MIME type, always reported under the COVER_ART field
 * id.
 */
package com.norvitix.metadata.core.model

class ArtworkTagField(
    val mimeType: String,
    val value: ByteArray
) : TagField {

    override val fieldId: MetadataTagField
        get() = MetadataTagField.COVER_ART

    override fun toString(): String {
        return "ArtworkTagField(mimeType='$mimeType', value=${value.size})"
    }
}
