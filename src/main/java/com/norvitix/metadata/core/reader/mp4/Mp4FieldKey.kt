/*
 * Names the ilst items the MP4 reader recognises and the payload layout each one uses. The
 * fieldName must equal the stored item name exactly, so the © entries begin with U+00A9.
 */
package com.norvitix.metadata.core.reader.mp4

/**
 * The iTunes ilst items that the reader knows: the item name as stored in the file (four
 * ISO-8859-1 characters, or "----:mean:name" for reverse-DNS items) and the layout of its payload.
 */
enum class Mp4FieldKey(val fieldName: String, val subClassFieldType: Mp4TagFieldSubType) {
    TITLE("\u00A9nam", Mp4TagFieldSubType.TEXT),
    ARTIST("\u00A9ART", Mp4TagFieldSubType.TEXT),
    ALBUM("\u00A9alb", Mp4TagFieldSubType.TEXT),
    ALBUM_ARTIST("aART", Mp4TagFieldSubType.TEXT),
    COMMENT("\u00A9cmt", Mp4TagFieldSubType.TEXT),
    COMPOSER("\u00A9wrt", Mp4TagFieldSubType.TEXT),
    DAY("\u00A9day", Mp4TagFieldSubType.TEXT),
    GENRE("\u00A9gen", Mp4TagFieldSubType.GENRE),
    LYRICS("\u00A9lyr", Mp4TagFieldSubType.TEXT),
    TRACK("trkn", Mp4TagFieldSubType.TRACK_NO),
    DISCNUMBER("disk", Mp4TagFieldSubType.DISC_NO),
    ARTWORK("covr", Mp4TagFieldSubType.ARTWORK),
    /**
     * The only reverse-DNS entry; its name is already in the "----:mean:name" form that IListBox
     * uses as a key.
     */
    LYRICIST("----:com.apple.iTunes:LYRICIST", Mp4TagFieldSubType.REVERSE_DNS)
}
