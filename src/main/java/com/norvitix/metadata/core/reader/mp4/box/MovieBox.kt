/*
 * The moov node. audioTracks searches all depths for trak boxes and keeps, in tree order, the
 * TrakBox instances whose isAudio() returns true.
 */
package com.norvitix.metadata.core.reader.mp4.box

class MovieBox : NodeBox() {

    override fun getType(): String = "moov"

    val audioTracks: List<TrakBox>
        get() {
            val tracks = ArrayList<TrakBox>()
            for (box in findBoxs(this, "trak")) {
                if (box is TrakBox && box.isAudio()) {
                    tracks.add(box)
                }
            }
            return tracks
        }
}
