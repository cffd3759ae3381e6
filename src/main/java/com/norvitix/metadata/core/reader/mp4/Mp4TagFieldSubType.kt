/*
 * Lists the payload layouts an ilst item can have, with UNKNOWN for unrecognised ones.
 */
package com.norvitix.metadata.core.reader.mp4

/**
 * How the payload of an ilst item is laid out, and so which parser reads it.
 */
enum class Mp4TagFieldSubType {
    TEXT,
    BYTE,
    NUMBER,
    GENRE,
    DISC_NO,
    TRACK_NO,
    ARTWORK,
    REVERSE_DNS,
    UNKNOWN
}
