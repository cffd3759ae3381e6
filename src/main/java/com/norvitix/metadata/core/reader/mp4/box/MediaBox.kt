/*
 * An mdia node whose minf accessor returns the first direct minf child, but only if it is a
 * MediaInfoBox.
 */
package com.norvitix.metadata.core.reader.mp4.box

class MediaBox : NodeBox() {
    override fun getType(): String = "mdia"

    val minf: MediaInfoBox?
        get() {
            val box = findBox(this, "minf")
            return if (box is MediaInfoBox) {
                box
            } else null
        }

}
