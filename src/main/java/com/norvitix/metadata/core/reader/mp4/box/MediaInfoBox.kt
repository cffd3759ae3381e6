package com.norvitix.metadata.core.reader.mp4.box

class MediaInfoBox : NodeBox() {

    override fun getType(): String = "minf"

    val stbl: NodeBox?
        get() {
            val box = findBox(this, "stbl")
            // The default factory builds "stbl" as a SampleTableBox; a child of another class
            // gives null.
            if (box is NodeBox) {
                return box
            }
            return null
        }
}
