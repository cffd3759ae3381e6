/*
 * Maps each supported field to its ID3v2.2 frame id and a field name. ID3v22Frames builds its
 * frame-id lookup from these entries, and TagParserV2 stores user-defined text under
 * ACOUSTID_FINGERPRINT when the description names no other key.
 */
package com.norvitix.metadata.core.reader.mp3.id3v2.v2

/**
 * Fields an ID3v2.2 tag can carry; frameId is the 3-letter text frame that holds it (TXX for
 * fields that only come as user-defined text).
 */
enum class ID3v22FieldKey(val frameId: String, val fieldName: String) {
    /**
     * Left out of the frame-id lookup, which keeps that lookup at one entry per frame id.
     */
    ACOUSTID_FINGERPRINT("TXX", "ACOUSTID_FINGERPRINT"),
    ALBUM("TAL", "ALBUM"),
    ALBUM_ARTIST("TP2", "ALBUM_ARTIST"),
    ARTIST("TP1", "ARTIST"),
    BPM("TBP", "BPM"),
    COMMENT("COM", "COMMENT"),
    COMPOSER("TCM", "COMPOSER"),
    CONDUCTOR("TP3", "CONDUCTOR"),
    DISC_NO("TPA", "DISC_NO"),
    ENCODER("TEN", "ENCODER"),
    GENRE("TCO", "GENRE"),
    GROUPING("TT1", "GROUPING"),
    KEY("TKE", "KEY"),
    LANGUAGE("TLA", "LANGUAGE"),
    LYRICIST("TXT", "LYRICIST"),
    LYRICS("ULT", "LYRICS"),
    ORIGINAL_ALBUM("TOT", "ORIGINAL_ALBUM"),
    ORIGINAL_ARTIST("TOA", "ORIGINAL_ARTIST"),
    TITLE("TT2", "TITLE"),
    TRACK("TRK", "TRACK"),
    YEAR("TYE", "YEAR")
}
