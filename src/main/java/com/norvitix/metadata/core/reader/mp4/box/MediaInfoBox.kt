package com.norvitix.metadata.core.reader.mp4.box

class MediaInfoBox : NodeBox() {

    override fun getType(): String = "minf"

    val stbl: NodeBox?
        get() {
            val box = findBox(this, "stbl")
            // "stbl" has no class of its own in this factory, so with the default factory this
            // getter returns null.
            if (box is NodeBox) {
                return box
            }
            return null
        }
}
