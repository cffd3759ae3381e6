/*
 * Records one Ogg packet's byte length, summed from a page's segment lengths, and keeps the
 * 'vorbis' identifier as text, UTF-8 bytes and field lengths.
 */
package com.norvitix.metadata.core.reader.ogg.header

import com.fleeksoft.charset.Charsets
import com.fleeksoft.charset.toByteArray

data class Packet (val length: Int) {

    companion object {
        /**
         * The identifier 'vorbis'
         */
        var CAPTURE_PATTERN: String = "vorbis"


        /**
         * Length of the packet type field
         */
        var FIELD_PACKET_TYPE_LENGTH: Int = 1



        /**
         * Computed once when the companion initialises, so reassigning CAPTURE_PATTERN later
         * leaves these bytes and FIELD_CAPTURE_PATTERN_LENGTH unchanged.
         */
        var CAPTURE_PATTERN_AS_BYTES: ByteArray = CAPTURE_PATTERN.toByteArray(Charsets.UTF8)


        /**
         * For "vorbis" encoded as UTF-8 this is 6.
         */
        var FIELD_CAPTURE_PATTERN_LENGTH: Int = CAPTURE_PATTERN_AS_BYTES.size

    }
}
