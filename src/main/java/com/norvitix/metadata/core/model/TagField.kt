/*
 * Common interface that lets MetadataTag filter any tag value by its field id.
 */
package com.norvitix.metadata.core.model

interface TagField {
    val fieldId: MetadataTagField
}
