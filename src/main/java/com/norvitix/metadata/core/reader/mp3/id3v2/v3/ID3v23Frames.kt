/*
 * Builds a frame-id index over every ID3v23FieldKey once and shares it through the single
 * companion instance, since the constructor is private.
 */
package com.norvitix.metadata.core.reader.mp3.id3v2.v3

/**
 * Lookup from an ID3v2.3/v2.4 frame id to the field it holds.
 */
class ID3v23Frames private constructor() {

    /**
     * Each frame id becomes its own entry, e.g. TYER and TDRC both point to YEAR.
     */
    private val keysByFrameId: Map<String, ID3v23FieldKey> =
        ID3v23FieldKey.entries.flatMap { key -> key.frameIds.map { it to key } }.toMap()

    /**
     * Null for frame ids that map to no field (TXXX included).
     */
    fun getID3v23FieldKey(frameId: String): ID3v23FieldKey? {
        return keysByFrameId[frameId]
    }

    companion object {
        val instanceOf = ID3v23Frames()
    }
}
