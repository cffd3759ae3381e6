/*
 * Holds one text tag value with the charset it was decoded with, under the field id given at
 * construction.
 */
package com.norvitix.metadata.core.model

import java.nio.charset.Charset

class StringTagField(
    private val id: MetadataTagField,
    val value: String,
    val charset: Charset
) : TagField {

    override val fieldId: MetadataTagField
        get() = id

    override fun toString(): String {
        return "StringTagField(id='$id', value='$value', charset=${charset.name()})"
    }
}
