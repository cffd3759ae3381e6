/*
 * Names three categories of tag content: text, binary data and images.
 */
package com.norvitix.metadata.core.model

enum class TagFieldType {
    TEXT, BINARY, IMAGE
}
