/*
 * Finds the ilst child among the parsed children and exposes its two item maps.
 */
package com.norvitix.metadata.core.reader.mp4.box

/**
 * The "meta" box. In MP4 files it starts with a zero version/flags word, which the zero-word skip
 * of NodeBox passes over, so its children ("hdlr", "ilst") parse the same with or without it.
 */
class MetaBox : NodeBox() {

    override fun getType(): String = "meta"

    /**
     * Searched again on every access of itunesMeta or rdnsMeta. A missing ilst, or a child of
     * another class, gives null, which both maps turn into empty maps.
     */
    private val ilst: IListBox?
        get() = findBox(this, "ilst") as? IListBox

    /**
     * Data values of the iTunes items, keyed by the item's four-character name packed into an int
     * (big-endian), e.g. "©nam".
     */
    val itunesMeta: Map<Int, List<DataBox>>
        get() = ilst?.values?.mapValues { entry -> entry.value.filterIsInstance<DataBox>() } ?: emptyMap()

    /**
     * Data values of the reverse-DNS ("----") items, keyed by "----:mean:name", e.g.
     * "----:com.apple.iTunes:LYRICIST".
     */
    val rdnsMeta: Map<String, List<DataBox>>
        get() = ilst?.rdnsValues ?: emptyMap()
}
