/*
 * Builds, once and in a shared instance, a map from 3-letter frame id to ID3v22FieldKey. TXX is
 * left out, since those frames are resolved by their description instead.
 */
package com.norvitix.metadata.core.reader.mp3.id3v2.v2

/**
 * Lookup from an ID3v2.2 frame id to the field it holds.
 */
class ID3v22Frames private constructor() {

    private val keysByFrameId: Map<String, ID3v22FieldKey> =
        ID3v22FieldKey.entries.filter { it.frameId != "TXX" }.associateBy { it.frameId }

    /**
     * Null for frame ids that map to no field.
     */
    fun getId3KeyFromGenericKey(frameId: String): ID3v22FieldKey? {
        return keysByFrameId[frameId]
    }

    companion object {
        val instanceOf = ID3v22Frames()
    }
}
