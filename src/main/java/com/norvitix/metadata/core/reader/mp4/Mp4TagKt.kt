/*
 * Turns an MP4 field name into the matching MetadataTagField through Mp4Tag's table, or wraps
 * unknown names unchanged.
 */
@file:JvmName("Mp4TagKt")

package com.norvitix.metadata.core.reader.mp4

import com.norvitix.metadata.core.model.MetadataTagField

fun String.mp4toTagField(): MetadataTagField {
    for (value in Mp4Tag.tagFieldToMp4Field) {
        if (value.value.fieldName == this) {
            return value.key
        }
    }
    return MetadataTagField(this)
}
