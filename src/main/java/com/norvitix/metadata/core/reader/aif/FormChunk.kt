/*
 * Holds the FORM header's size, file type and AIFC flag.
 */
package com.norvitix.metadata.core.reader.aif

data class FormChunk(
    val chunkSize: Long,
    val fileType: String,
    val isAifc: Boolean
)
