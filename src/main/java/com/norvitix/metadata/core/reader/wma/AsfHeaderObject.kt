package com.norvitix.metadata.core.reader.wma

/**
 * The fixed part of the ASF header object: its size in bytes (counting its own 30-byte prefix and
 * every child object), how many child objects follow, and the first reserved byte (always 1).
 */
class AsfHeaderObject(
    val objectSize: Long,
    val childObjectCount: Long,
    val reserved: Byte
)
