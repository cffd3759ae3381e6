/*
 * Reaches the track's handler through mdia so the reader can tell audio tracks from others.
 */
package com.norvitix.metadata.core.reader.mp4.box

/**
 * One "trak" of the movie; its media box tells what kind of track it is.
 */
class TrakBox : NodeBox() {

    override fun getType(): String = "trak"

    val mdia: MediaBox?
        get() = findBox(this, "mdia") as? MediaBox

    /**
     * A track is audio when the handler of its media box names the "soun" sub type.
     */
    fun isAudio(): Boolean {
        // A missing mdia or hdlr, or a box of another class, makes the track count as not audio.
        val media = mdia ?: return false
        val handler = findBox(media, "hdlr") as? HandlerBox ?: return false
        return handler.componentSubType == "soun"
    }
}
