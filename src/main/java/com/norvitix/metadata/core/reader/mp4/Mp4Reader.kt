/*
 * Extracts stream details and tags from MP4 audio by finding the top-level moov atom, either
 * through HTTP range downloads or by scanning a MetaSource, and parsing it into a box tree. Both
 * read paths end in parseMoov, which fills duration, bitrate, sample rate and channel count from
 * mvhd, the first audio track's mdhd and stsd. It then passes the ilst box under a meta box to
 * readMp4Field, which turns each recognised item into a tag entry. Missing moov, audio track,
 * mdia, mdhd or minf boxes end the read with IllegalStateException.
 */
package com.norvitix.metadata.core.reader.mp4

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.ArtworkTagField
import com.norvitix.metadata.core.model.AudioFileType
import com.norvitix.metadata.core.model.MetadataInfo
import com.norvitix.metadata.core.model.MetadataTagField
import com.norvitix.metadata.core.reader.MetadataReader
import com.norvitix.metadata.core.reader.mp4.box.Box
import com.norvitix.metadata.core.reader.mp4.box.IListBox
import com.norvitix.metadata.core.reader.mp4.box.MediaHeaderBox
import com.norvitix.metadata.core.reader.mp4.box.MetaBox
import com.norvitix.metadata.core.reader.mp4.box.MovieBox
import com.norvitix.metadata.core.reader.mp4.box.MovieHeaderBox
import com.norvitix.metadata.core.reader.mp4.box.NodeBox
import com.norvitix.metadata.core.reader.mp4.box.SampleDescriptionBox
import com.norvitix.metadata.core.reader.mp4.box.UdtaBox
import com.norvitix.metadata.core.reader.mp4.field.Mp4DiscNoField
import com.norvitix.metadata.core.reader.mp4.field.Mp4GenreField
import com.norvitix.metadata.core.reader.mp4.field.Mp4TagCoverField
import com.norvitix.metadata.core.reader.mp4.field.Mp4TagTextField
import com.norvitix.metadata.core.reader.mp4.field.Mp4TrackField
import com.norvitix.metadata.core.source.MetaSource
import com.norvitix.metadata.core.util.Http
import com.norvitix.metadata.core.util.ReadSizeUtil
import com.norvitix.metadata.core.util.Util
import com.norvitix.puremusic.util.Logger2
import com.fleeksoft.charset.Charsets
import com.fleeksoft.charset.toByteArray
import io.ktor.client.HttpClient
import kotlin.jvm.internal.Ref
import kotlin.math.roundToLong

class Mp4Reader:MetadataReader {

    /**
     * The first request downloads only readSize bytes, derived from the source length. A second,
     * open-ended request is made only when the moov atom was not inside that first chunk.
     */
    override suspend fun read(url: String, httpClient: HttpClient, properties: ReaderProperties) : MetadataInfo {

        val readSize = ReadSizeUtil.getReadSize(properties.sourceLength)

        // readMp4Atom gets a mutable holder instead of the plain properties. Everything after it
        // reads sourceLength from ref.element, so any properties it stores there are the ones
        // used.
        val ref = Ref.ObjectRef<ReaderProperties>().apply { element = properties }
        val moovAtom = Http.downLoadFile(url, httpClient, readSize).execute { inputStream ->
            inputStream.readMp4Atom(ref, properties)
        }

        // first is the parsed moov atom when found in the first chunk, and second is the offset
        // used to fetch it otherwise.
        var moov = moovAtom.first
        val moovIndex = moovAtom.second

        if (moov == null) {
            // moov lies past the first chunk: fetch again starting at its offset
            if (moovIndex in 1..<ref.element.sourceLength) {
                moov = Http.downLoadFile(url, httpClient) {
                    headers.set("Range", "bytes=" + moovIndex + "-")
                }.execute { inputStream ->
                    inputStream.readMoovAtom()
                }
            }
        }

        if (moov != null) {
            return parseMoov(moov, ref.element.sourceLength)
        } else {
            throw IllegalStateException("moov atom not found")
        }
    }

    override suspend fun read(metaSource: MetaSource, properties: ReaderProperties): MetadataInfo {

        var moov: Atom? = null
        // Each pass reads one atom header, with a 4 MiB (4194304-byte) limit. A non-moov atom is
        // skipped by the size in triple.third, so the position walks atom by atom until moov or
        // the end of the source.
        while (metaSource.getPosition() < properties.sourceLength) {
            val triple = Atom.readAtomMatch(metaSource, "moov", 4 * 1024 * 1024L)
            if (triple.first != null) {
                moov = triple.first!!
                break
            } else {
                metaSource.skip(triple.third)
            }
        }

        if (moov != null) {
            return parseMoov(moov, properties.sourceLength)
        } else {
            throw IllegalStateException("moov atom not found")
        }
        
    }

    private fun parseMoov(moov: Atom, sourceLength: Long) : MetadataInfo {
        val metadataInfo = MetadataInfo(AudioFileType.Mp4)
        val moovBox = Box.parseBox(moov)!! as MovieBox
        val udta = NodeBox.findBox(moovBox, "udta") as? UdtaBox
        val mvhd = NodeBox.findBox(moovBox, "mvhd") as? MovieHeaderBox
        if (mvhd != null) {
            // Duration is converted from timescale units to milliseconds. For example, 4410000 /
            // 44100 gives 100 s, which is 100000 ms. Bitrate is first estimated from the whole
            // source length over that many seconds.
            metadataInfo.streamInfo.duration = (mvhd.duration.toFloat() / mvhd.timescale * 1000F).roundToLong()
            metadataInfo.streamInfo.bitRate = Util.computeBitrate(sourceLength, mvhd.duration.toFloat() / mvhd.timescale)
        }

        val trakBoxes = moovBox.audioTracks
        if (trakBoxes.isEmpty()) {
            throw IllegalStateException("audio track not found")
        }

        val trakBox = trakBoxes.first()
        val mdiaBox = trakBox.mdia
            ?: throw IllegalStateException("mdia box not found");
        val mediaHeaderBox = NodeBox.findBox(mdiaBox, "mdhd") as? MediaHeaderBox
            ?: throw IllegalStateException("mdhd box not found")

        // The sample rate is the first audio track's media timescale, not the movie timescale.
        metadataInfo.streamInfo.sampleRate = mediaHeaderBox.timescale

        // A missing minf box fails the whole read; its sample description gives the channel count.
        val minf = mdiaBox.minf
            ?: throw IllegalStateException("minf box not found")
        val stsd = minf.stbl?.let { NodeBox.findBox(it, "stsd") } as? SampleDescriptionBox
        if (stsd != null) {
            metadataInfo.streamInfo.channelCount = stsd.channelCount
            // A positive average bitrate from the sample description replaces the size-based
            // estimate. For example, 256000 becomes 256.
            if (stsd.avgBitrate > 0) {
                metadataInfo.streamInfo.bitRate = (stsd.avgBitrate / 1000).toInt()
            }
        }

        // A meta box under udta is preferred over one directly under moov. Without meta or ilst,
        // only stream info is returned and the tag type stays unset.
        val metaBox = (udta?.meta() ?: NodeBox.findBox(moovBox, "meta") as? MetaBox) ?: return metadataInfo
        val iListBox = NodeBox.findBox(metaBox, "ilst") as? IListBox ?: return metadataInfo

        readMp4Field(metadataInfo, metaBox, iListBox)

        metadataInfo.tag.tagType = "mp4"

        return metadataInfo
    }

    private fun readMp4Field(metadataInfo: MetadataInfo, metaBox: MetaBox, iListBox: IListBox) {
        if (iListBox.values.isEmpty()) {
            return
        }
        val itunesMeta = metaBox.itunesMeta;
        val rdnsMeta = metaBox.rdnsMeta;

        // Every known key is checked in turn, and each value stored under it adds one tag entry,
        // so repeated items give repeated entries.
        for (fieldKey in Mp4FieldKey.entries) {
            val fieldNameBuffer = fieldKey.fieldName.toByteArray(Charsets.ISO_8859_1)
            // The name's ISO-8859-1 bytes, taken from offset 0, are packed into the int that
            // itunesMeta is keyed by.
            val index = Atom.byteArrayToInt(0, fieldNameBuffer)
            val itunesValues = itunesMeta[index]
            // Names that also appear as reverse-DNS items are skipped here.
            if (!rdnsMeta.containsKey(fieldKey.fieldName) && itunesMeta.containsKey(index)) {
                if (itunesValues == null) continue

                for (values in itunesValues) {
                    when (fieldKey) {
                        // Track, disc, genre and artwork are decoded from raw data. Other keys go
                        // by their subtype: text keeps the value's own charset, and numbers and
                        // bytes are read as an int and stored as decimal text.
                        Mp4FieldKey.TRACK -> {
                            val trackField = Mp4TrackField(values.data)
                            metadataInfo.tag.add(MetadataTagField.TRACK, trackField.trackNo.toString(), charset = Charsets.UTF8)
                        }
                        Mp4FieldKey.DISCNUMBER -> {
                            val field = Mp4DiscNoField(values.data)
                            metadataInfo.tag.add(MetadataTagField.DISC_NO, field.discNo.toString(), charset = Charsets.UTF8)
                        }
                        Mp4FieldKey.GENRE -> {
                            val field = Mp4GenreField(values.data)
                            metadataInfo.tag.add(MetadataTagField.GENRE, field.text, charset = Charsets.UTF8)
                        }
                        Mp4FieldKey.ARTWORK -> {
                            val coverField = Mp4TagCoverField(values.data)
                            metadataInfo.tag.add(ArtworkTagField(coverField.imageType.name, coverField.data))
                        }
                        else -> {
                            when(fieldKey.subClassFieldType) {
                                Mp4TagFieldSubType.TEXT -> {
                                    val field = Mp4TagTextField(values.toString())
                                    metadataInfo.tag.add(fieldKey.fieldName.mp4toTagField(), field.text, charset = values.charset)
                                }

                                Mp4TagFieldSubType.NUMBER, Mp4TagFieldSubType.BYTE -> {
                                    val text = values.getInt().toString()
                                    metadataInfo.tag.add(fieldKey.fieldName.mp4toTagField(), text, charset = Charsets.UTF8)
                                }
                                else -> {
                                    // Subtypes not handled above are logged and dropped.
                                    Logger2.log("mp4tag", "ignore " + fieldKey, writeFile = false)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
