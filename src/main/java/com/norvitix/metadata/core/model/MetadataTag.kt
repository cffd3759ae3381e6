/*
 * Stores one tag block's fields in insertion order and allows repeated ids. get filters by field
 * id, so a field with several values returns all of them in order.
 */
package com.norvitix.metadata.core.model

import java.nio.charset.Charset

class MetadataTag {
    private val values = mutableListOf<TagField>()

    var tagType: String = ""

    internal fun add(field: MetadataTagField, value: String, charset: Charset) {
        values.add(StringTagField(field, value, charset))
    }

    internal fun add(value: TagField) {
        values.add(value)
    }

    fun get(field: MetadataTagField): List<TagField> {
        return values.filter {
            it.fieldId == field
        }
    }

    /**
     * Returns the backing list itself rather than a copy.
     */
    fun getAll(): List<TagField> {
        return values
    }

    override fun toString(): String {
        return "MrwTag(values=$values, tagType=$tagType)"
    }
}
