/*
 * Splits the ilst payload into items, then splits each item into its child boxes with
 * Atom.readAtom. Data children are parsed into DataBox objects, while mean and name children
 * supply the reverse-DNS key. Once an item's children are read, its data list lands in values or
 * rdnsValues.
 */
package com.norvitix.metadata.core.reader.mp4.box

import com.norvitix.metadata.core.reader.mp4.Atom
import com.norvitix.metadata.core.util.ByteBuffer

/**
 * The iTunes item list ("ilst"). Each child is an item named by four characters (©nam, trkn,
 * covr, ...) that holds one or more "data" boxes; "----" items name themselves by their "mean" and
 * "name" boxes instead.
 */
class IListBox : Box {

    /**
     * Data boxes of the four-character items, keyed by the name packed into a big-endian int.
     */
    val values: MutableMap<Int, List<Box>> = LinkedHashMap()

    /**
     * Data boxes of the reverse-DNS items, keyed by "----:mean:name".
     */
    val rdnsValues: MutableMap<String, List<DataBox>> = LinkedHashMap()

    override fun getType(): String = "ilst"

    override fun parse(data: ByteArray) {
        val input = ByteBuffer(data)
        while (input.remaining() >= 8) {
            // The item name is kept as raw bytes: "©" is 0xA9 in the file, which a UTF-8 decode
            // of the type would lose.
            val size = input.getInt()
            val typeBytes = input.readByteArray(4)
            // A size below 8 or past the remaining bytes ends parsing; items already stored are
            // kept.
            if (size < 8 || size - 8 > input.remaining()) break
            val item = Atom(typeBytes.decodeToString(), input.readByteArray(size - 8))
            val children = ArrayList<DataBox>()
            var mean = ""
            var name = ""
            val itemInput = ByteBuffer(item.data)
            while (itemInput.remaining() >= 8) {
                // A child that Atom.readAtom cannot read ends this item only, not the whole list.
                val child = Atom.readAtom(itemInput) ?: break
                when (child.type) {
                    "data" -> children.add(DataBox().also { it.parse(child.data) })
                    // mean and name carry a version/flags word before the text
                    "mean" -> mean = child.data.decodeToString(4.coerceAtMost(child.data.size), child.data.size)
                    "name" -> name = child.data.decodeToString(4.coerceAtMost(child.data.size), child.data.size)
                }
            }
            if (item.type == "----") {
                // A repeated reverse-DNS key replaces the earlier list, unlike the append for
                // four-character items below.
                rdnsValues["----:$mean:$name"] = children
            } else {
                // E.g. "trkn" is the bytes 74 72 6B 6E, giving the key 0x74726B6E.
                val key = Atom.byteArrayToInt(0, typeBytes)
                // Items with the same name add their data boxes to the existing list.
                values[key] = (values[key] ?: emptyList()) + children
            }
        }
    }
}
