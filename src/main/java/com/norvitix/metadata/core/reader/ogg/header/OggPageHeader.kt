package com.norvitix.metadata.core.reader.ogg.header

import com.norvitix.metadata.core.source.MetaSource
import com.norvitix.metadata.core.util.ByteArrayUtil

class OggPageHeader(
    val pageLength: Int,
    val streamStructureRevision: Byte,
    val headerTypeFlag: Byte,
    val continuedPage: Boolean,
    val firstPage: Boolean,
    val lastPage: Boolean,
    val packetList: ArrayList<Packet>,
    val lastPacketIncomplete: Boolean,
    val absoluteGranulePosition: Long
) {
    

    companion object {
        private val CAPTURE_PATTERN = byteArrayOf(0x4F, 0x67, 0x67, 0x53)

        //Offset of the stream structure version field
        const val FIELD_STREAM_STRUCTURE_VERSION_POS = 4

        //Page Segement Size
        const val MAXIMUM_SEGMENT_SIZE = 255

        /**
         * Reads from the current position, leaving the source at the page body; never returns
         * null.
         */
        suspend fun read(source: MetaSource): OggPageHeader {
            val value: ByteArray = source.readByteArray(CAPTURE_PATTERN.size)
            if (!ByteArrayUtil.equals(value, CAPTURE_PATTERN)) {
                // A mismatch throws, with the four pattern bytes already consumed.
                throw IllegalStateException("not support header ${value.decodeToString()}")
            }

            //Stream structure version (the following fields are only read for version 0)
            val streamStructureRevision = source.readByte()

            //What type of page is it
            val headerTypeFlag = source.readByte()
            val continuedPage = (headerTypeFlag.toInt() and 0x1) != 0
            val firstPage = (headerTypeFlag.toInt() and 0x2) != 0
            val lastPage = (headerTypeFlag.toInt() and 0x4) != 0

            //Granule Position
            var absoluteGranulePosition = 0L
            // Only version 0 is parsed; otherwise the granule position stays 0 and the next byte
            // becomes the segment count.
            if (streamStructureRevision.toInt() == 0) {
                absoluteGranulePosition = source.readLongLe()
                //bitstream serial number
                source.readIntLe()

                //page sequence number
                source.readIntLe()

                //skip CRC
                source.readIntLe()
            }

            //Number of Segments in this packet
            val segmentCount = source.readByte().toInt() and 0xff

            //Read Segments
            /*
             * One length byte per segment; a value of 255 means the packet continues in the next segment.
             */
            val segements = source.readByteArray(segmentCount)

            //Calculate and store number of packets in this page and length of each one
            var pageLength = 0
            val packetList: ArrayList<Packet> = ArrayList()
            var packetSize: Int? = null
            var packetLength = 0
            for (i in 0 until segmentCount) {
                // Masked because Byte is signed: a 255 lacing value would otherwise read as -1.
                packetSize = segements[i].toInt() and 0xff
                pageLength += packetSize
                packetLength += packetSize
                if (packetSize < MAXIMUM_SEGMENT_SIZE) {
                    packetList.add(Packet(packetLength))
                    packetLength = 0
                }
            }

            var lastPacketIncomplete = false
            // A final 255 means the last packet continues on the next page, e.g. segments [255,
            // 255] give pageLength 510 and an incomplete last packet.
            if (packetSize != null && packetSize == MAXIMUM_SEGMENT_SIZE) {
                packetList.add(Packet(packetLength))
                lastPacketIncomplete = true
            }

            return OggPageHeader(pageLength, streamStructureRevision, headerTypeFlag, continuedPage,
                firstPage, lastPage, packetList, lastPacketIncomplete, absoluteGranulePosition
            )
        }
    }
}
